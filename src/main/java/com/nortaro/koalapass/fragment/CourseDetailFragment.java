/*
 * Shows a course's detail as four swipeable tabs. onCreate reads the course id and title from the
 * arguments. onCreateView binds a ViewPager to a PagerSlidingTabStrip whose labels come from the
 * pager adapter. The adapter creates the intro, directory, note and discussion fragments and hands
 * each the same course id and title.
 */
package com.nortaro.koalapass.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 课程详情页面
 * 
 */
public class CourseDetailFragment extends BaseFragment {
	protected static final String TAG = CourseDetailFragment.class.getSimpleName();
	private static final String COURSE_CACHE_KEY = "course_";
	private Context mContext;
	/**
	 * Replaced in onCreate by the course_id argument.
	 */
	private int mCourseId = 16; // 默认16
	private String mCourseTitle;

	private SurfaceView sv_play_video;
	private ImageView iv_play_btn;
	private SurfaceHolder surfaceHolder;
    private DWMediaPlayer player; 
	private String videoId = "BB044E07BCBAB92D9C33DC5901307461";

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must hold course_id as a numeric string; missing arguments or a non-number
		// throw. Both values are read before super.onCreate.
		mCourseId = Integer.parseInt(getArguments().getString("course_id"));
		mCourseTitle = getArguments().getString("course_title");
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_detail,
				container, false);
		ButterKnife.inject(this, view);
		
		viewPager = (ViewPager) view.findViewById(R.id.course_pager);
		// The child fragment manager nests the tab fragments inside this fragment.
		viewPager.setAdapter(new myCoursePagerAdapter(getChildFragmentManager()));
		//Bind the pagerTabStrip to the viewPager
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.course_tabs);
		tabs.setViewPager(viewPager);
		int curItem = viewPager.getCurrentItem();
		AppContext.showToast(curItem);
		
		return view;
	}
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	
	/**
	 * Maps tab positions 0 to 3 to new page fragments and supplies the tab labels from title.
	 */
	class myCoursePagerAdapter extends FragmentPagerAdapter {
		BaseFragment fragment;
		String[] title = {"简介", "目录", "笔记", "讨论"};
		public myCoursePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position){
			switch (position) {
			case 0:
				fragment = new CourseIntroFragment();
				break;
			case 1:
				fragment = new CourseDirFragment();
				break;
			case 2:
				fragment = new CourseNoteFragment();
				break;
			case 3:
				fragment = new CourseDiscusFragment();
				break;
			// getCount limits positions to 0 to 3, so this case is not reached through the pager;
			// it falls back to the intro page.
			default:
				fragment = new CourseIntroFragment();
				break;
			}
			// Each page gets a fresh bundle, and the id goes back to a string so child fragments
			// read it the same way onCreate did.
			Bundle bundlecourse  = new Bundle();  
			bundlecourse.putString("course_id", String.valueOf(mCourseId));
			bundlecourse.putString("course_title", mCourseTitle);
			fragment.setArguments(bundlecourse);
			return fragment;
		}
		@Override
		public int getCount(){
			// The tab count follows the title array, so adding a tab needs both a title and a case
			// in getItem.
			return title.length;
		}
		@Override
		public CharSequence getPageTitle(int position){
			return title[position];
		}
	}
}
