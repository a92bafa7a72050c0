/*
 * Runs the main screen, where a tab host and a ViewPager of five fragments show the same index and
 * drive each other. Selecting a tab calls onTabChanged, which moves the pager, sets the action-bar
 * title and recolours the tab titles; a swipe calls onPageSelected, which selects the matching
 * tab. onCreate injects the views first. initView then builds the tabs and picks the start tab
 * from the "tabItem" extra, and initPage attaches the pager adapter last. A back press on the
 * first tab uses the static isExit flag and nHandler to open a 2000 ms press-twice-to-exit window,
 * and a static map with getTime keeps deadlines in milliseconds.
 */
package com.nortaro.koalapass.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.AppManager;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.MyFragmentAdapter;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.fragment.BestTeacherFragment;
import com.nortaro.koalapass.fragment.CourseFragment;
import com.nortaro.koalapass.fragment.MyFragment;
import com.nortaro.koalapass.fragment.StudyFragment;
import com.nortaro.koalapass.fragment.ToolsFragment;
import com.nortaro.koalapass.interf.BaseViewInterface;
import com.nortaro.koalapass.interf.OnTabReselectListener;
import com.nortaro.koalapass.update.UpdateManager;
import com.nortaro.koalapass.widget.MyFragmentTabHost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 程序主界面
 *
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends ActionBarActivity implements
TabHost.OnTabChangeListener, BaseViewInterface, View.OnClickListener, View.OnTouchListener,
ViewPager.OnPageChangeListener {

	/**
	 * 各考试类型的到期时间：type_id -> 毫秒
	 */
	public static Map<String, Long> dealLineMap = new HashMap<String, Long>();

	/**
	 * 到期时间（yyyy-MM-dd HH:mm:ss）转为毫秒，无法解析时为 0
	 */
	public static Long getTime(String end_time) {
		try {
			// A new formatter is built on every call, so concurrent callers share no parser state;
			// the text is read in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(end_time).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	/**
	 * Left non-private so the generated injector can assign it directly; it is null until
	 * ButterKnife.inject runs in onCreate.
	 */
	@InjectView(R.id.main_tabhost)
	public MyFragmentTabHost mTabHost;

	@InjectView(R.id.tv_abar_title)
	public TextView abar_title;

	private TabWidget mTabWidget;

	private LayoutInflater layoutInflater;

	/**
	 * Tab order comes from the enum order, and tab index i must show pager page i, so initPage has
	 * to add its fragments in this same order.
	 */
	private MainTab[] tabs = MainTab.values();

	/**
	 * Static, so every instance shares it; it is true only between a first back press in exit()
	 * and the handler message 2000 ms later.
	 */
	private static boolean isExit = false;

	private ViewPager vp;

	/**
	 * 拖动后是否翻到了别的页面；没有翻页时（首页再往前、最后一页再往后）循环到另一端
	 */
	private boolean isScrolled = false;

	/**
	 * Pager pages, filled once by initPage; index i belongs to tab i.
	 */
	private List<BaseFragment> list = new ArrayList<BaseFragment>();

	/**
	 * Any message clears isExit; exit() posts the only one, delayed by 2000 ms, which closes the
	 * double-press window.
	 */
	Handler nHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mn);

		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		// 设置自定义的标题栏
		getSupportActionBar().setCustomView(R.layout.actionbar_main);

		// Injection must follow setContentView so the ids exist, and must precede initView, which
		// uses mTabHost and abar_title at once; initPage comes last because it needs the pager
		// found in initView.
		ButterKnife.inject(this);
		initData();
		initView();
		initPage();

	}

	@Override
	public void initView() {
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setOnPageChangeListener(this);

		layoutInflater = LayoutInflater.from(this);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.pager);

		mTabHost.setOnTabChangedListener(this);

		// setShowDividers exists from API level 11, hence the SDK check.
		if (Build.VERSION.SDK_INT > 10)
		{
			mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
		}
		initTabs();
		MainTab.values();

		// The extra is a tab index as text: for example "2" selects the third tab and sets the
		// title 课程, while text that is not a number makes parseInt throw before any title is set.
		if(getIntent().getStringExtra("tabItem") != null){

			mTabHost.setCurrentTab(Integer.parseInt(getIntent().getStringExtra("tabItem")));
			switch (getIntent().getStringExtra("tabItem")) {
			case "0":abar_title.setText("考拉必过");break;
			case "1":abar_title.setText("名师");break;
			case "2":abar_title.setText("课程");break;
			case "3":abar_title.setText("工具");break;
			case "4":abar_title.setText("我");break;

			default:abar_title.setText("考拉必过");break;
			}
		}else{

			mTabHost.setCurrentTab(0);
		}

		mTabHost.setOnTabChangedListener(this);

		// -----------------自动检测升级-----------------
		UpdateManager um = new UpdateManager(this);
		um.setShow(false);
		um.checkUpdate();
		// -----------------自动检测升级-----------------
	}

	/**
	 * Builds one tab per MainTab entry; each indicator is inflated from main_tab_item and filled
	 * with the entry's name and icon.
	 */
	private void initTabs()
	{
		final int size = tabs.length;
		for (int i = 0; i < size; i++)
		{
			MainTab mainTab = tabs[i];
			// The tab tag is the display name: onTabChanged receives it as tabId and shows it as
			// the title, and getCurrentFragment looks fragments up by it.
			TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab
					.getResName()));
			View indicator = LayoutInflater.from(getApplicationContext()).inflate(R.layout.main_tab_item, null);
			TextView title = (TextView) indicator
					.findViewById(R.id.main_tabitem_title);
			title.setText(getString(mainTab.getResName()));
			// Only the first tab starts in the active colour, matching tab 0 being the one
			// selected when no extra is given.
			if(i == 0){
				title.setTextColor(getResources().getColor(R.color.tab_font_active));
			}
			ImageView ivImage = (ImageView) indicator.findViewById(R.id.main_tabitem_img);
			ivImage.setImageResource(mainTab.getResIcon());
			tab.setIndicator(indicator);
			// The placeholder content is an empty View. The tab's screen is the ViewPager page
			// at the same index.
			tab.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag)
				{
					return new View(MainActivity.this);
				}
			});
			mTabHost.addTab(tab, mainTab.getClz(), null);
			mTabHost.setTag(i);
			if(mainTab.equals(MainTab.MY)){
			}
			// The indicator just added is child i of the tab widget; this touch listener is how
			// onTouch sees presses on the tab that is already selected.
			View v = mTabHost.getTabWidget().getChildAt(i);
			v.setOnTouchListener(this);
		}
	}

	@Override
	public void initData() {
		// Clears the first-start flag on the first launch; nothing else is loaded here.
		if (AppContext.isFirstStart())
		{
			AppContext.setFristStart(false);
		}



	}

	private void initPage() {

		// Added in tab order, so page i is the screen of tab i.
		StudyFragment hf = new StudyFragment();
		BestTeacherFragment tf = new BestTeacherFragment();
		CourseFragment cf = new CourseFragment();
		ToolsFragment toolsf = new ToolsFragment();
		MyFragment myf = new MyFragment();

		list.add(hf);
		list.add(tf);
		list.add(cf);
		list.add(toolsf);
		list.add(myf);




		vp.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list));
		// Moves the pager to the tab initView chose, since that choice was made before the pager
		// had an adapter.
		vp.setCurrentItem(mTabHost.getCurrentTab());


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 主页面已打开时（goMain、visitHome）切换到 "tabItem" 指定的页
		if (intent.getStringExtra("tabItem") != null) {
			mTabHost.setCurrentTab(Integer.parseInt(intent.getStringExtra("tabItem")));
		}

		handleIntent(intent);
	}

	private void handleIntent(Intent intent)
	{
		if(intent!=null)
		{ 
			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_VIEW) || (!intent.getBooleanExtra("NOTICE", false)))
			{ 
				return;
			} 

		}
	}

	/**
	 * 更新我的
	 */
	private void RefreshMy()
	{
		MainTab tab = tabs[4];
	}

	/**
	 * 如果再次选择（焦点位于）此选项卡，则需自定义onTabReselect动作
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		super.onTouchEvent(event);
		boolean result = false;
		// Only a press-down counts; other touch actions return false and pass through to normal
		// handling.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
		{
			return result;
		}
		// The press is consumed only when its tab is already current and that tab's fragment
		// implements OnTabReselectListener; otherwise false lets the tab host handle the touch as
		// usual.
		if (v.equals(mTabHost.getCurrentTabView()))
		{
				Fragment cFragment = getCurrentFragment();
				if (cFragment != null
						&& cFragment instanceof OnTabReselectListener)
				{
					OnTabReselectListener listener = (OnTabReselectListener) cFragment;
					listener.onTabReselect();
					result = true;
				}

		}
		return result;
	}

	/**
	 * 获取当前主选项卡
	 */
	private Fragment getCurrentFragment()
	{
		// Returns null when no fragment is registered under the current tab's tag, which onTouch
		// checks before using it.
		return getSupportFragmentManager().findFragmentByTag(
				mTabHost.getCurrentTabTag());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTabChanged(String tabId) {

		getSupportActionBar();
		// Keeps the pager on the same index as the tab; the tab named "首页" shows the app name as
		// its title, and every other tab shows its own name.
		vp.setCurrentItem(mTabHost.getCurrentTab());

		//设置标题文字
		if(tabId.equals("首页")){
			abar_title.setText(R.string.app_name);
		}else{
			abar_title.setText(tabId);
		}

		mTabWidget = mTabHost.getTabWidget();
		// Every tab title is reset to the normal colour and the current one is then set to active;
		// after switching to tab 2, index 2 is active and all others are normal.
		for(int i=0;i<mTabWidget.getChildCount();i++) 
		{   
			TextView tvTitle = (TextView) mTabWidget.getChildAt(i).findViewById(R.id.main_tabitem_title);
			tvTitle.setTextColor(this.getResources().getColor(R.color.tab_font_normal));
			if(mTabHost.getCurrentTab()==i)
			{
				tvTitle.setTextColor(this.getResources().getColor(R.color.tab_font_active));
			}
		} 

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Because the result starts as true, a back press on any tab other than the first is
		// consumed and does nothing.
		boolean result = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// 当前为首页时，提示再按一次退出程序
			int position = mTabHost.getCurrentTab();
			if (position == 0)
			{
				exit();
			}
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;
	};

	/**
	 * 退出应用程序
	 */
	private void exit() {

		// Example: a second back press 1.5 s after the first finds isExit still true and closes
		// the app; after 2.5 s the handler has cleared it, so the toast shows again and a new
		// window starts.
		if (!isExit) {
			isExit = true;
			AppContext.showToastShort("再按一次退出程序");
			nHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			AppManager.getAppManager().AppExit(this);
			AppContext.getInstance().onTerminate();
			System.exit(0);

		}
	}

	// viewPage
	/**
	 * This method will be invoked when the current page is scrolled, either as
	 * part of a programmatically initiated smooth scroll or a user initiated
	 * touch scroll.
	 *
	 * @param position
	 *            Position index of the first page currently being displayed.
	 *            Page position+1 will be visible if positionOffset is nonzero.
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at
	 *            position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * This method will be invoked when a new page becomes selected. Animation
	 * is not necessarily complete.
	 *
	 * @param position
	 *            Position index of the new selected page.
	 */
	@Override
	public void onPageSelected(int position) {
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Focus to descendants is blocked while the tab follows the swipe, so that selecting it
		// does not pull focus into the tab strip; the old setting is restored right after.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		// Only the newly selected title is recoloured here; resetting the others is left to
		// onTabChanged.
		TextView tvTitle = (TextView) mTabWidget.getChildAt(position).findViewById(R.id.main_tabitem_title);
			tvTitle.setTextColor(this.getResources().getColor(R.color.tab_font_normal));
			if(mTabHost.getCurrentTab()==position)
			{
				tvTitle.setTextColor(this.getResources().getColor(R.color.tab_font_active));
			}

	}

	/**
	 * Called when the scroll state changes. Useful for discovering when the
	 * user begins dragging, when the pager is automatically settling to the
	 * current page, or when it is fully stopped/idle.
	 *
	 * @param state
	 *            The new scroll state.
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_IDLE
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// DRAGGING clears isScrolled and SETTLING sets it, so at IDLE the flag is false only when
		// a drag ended with no settling scroll, as when pulling past the first or last page. With
		// five pages, pulling past page 4 leaves the pager on 4, so IDLE jumps to 0; pulling
		// before page 0 jumps to 4.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			isScrolled = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			isScrolled = true;
			break;
		case ViewPager.SCROLL_STATE_IDLE:// 页面切换结束

			if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1
				&& !isScrolled)
			{
			vp.setCurrentItem(0);
			}
			else if(vp.getCurrentItem() == 0 && !isScrolled)
			{
				vp.setCurrentItem(vp.getAdapter().getCount() - 1);
			}
			break;
		}
	}

}
