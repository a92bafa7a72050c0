/*
 * Shows a swipeable guide of full-screen images in a ViewPager inflated from activity_tour, with a
 * start button that is made visible on the last page and hidden on the others. Clicks on that
 * button go to the registered TourViewListener. The constructor calls initData before initView,
 * because the adapter that initView installs reads the image list and id array that initData
 * fills. Each page is one View built in advance and reused: it is added to the pager when
 * instantiated and removed when destroyed.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nortaro.koalapass.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TourView extends RelativeLayout {
	private int[] mImageIds; // 图片资源列表

	/** 开始体验的按钮 */
	private Button mSartBtn;

	private List<View> mImageViewLint;

	private TourViewListener mTourViewListener;

	public TourView(Context context) {
		this(context, null);
	}

	public TourView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TourView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化数据
		initData();
		// 初始化界面
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// initData is only called from the constructor; the null check keeps the list from being
		// filled twice if it were called again.
		if (mImageViewLint == null) {
			mImageViewLint = new ArrayList<View>(); // 引导页视图列表
			mImageIds = new int[] { R.drawable.ic_guide1, R.drawable.ic_guide2,
					R.drawable.ic_guide3, R.drawable.ic_guide4 };
		// 循环创建视图并加入到mImageViewLint中
		for (int i = 0; i < mImageIds.length; i++) {
			// 创建View并以图片作为背景
			View view = new View(getContext());
			// 通过流来加载图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha, so
			// each full-screen guide image takes half the memory.
			opt.inPreferredConfig = Bitmap.Config.RGB_565; // 表示16位位图 565代表对应三原色占的位数
			// These two flags let the system drop the decoded pixels under memory pressure and
			// decode them again from the shared input when needed.
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 获取资源图片
			InputStream is = getResources().openRawResource(mImageIds[i]);
			Bitmap pic = BitmapFactory.decodeStream(is, null, opt);
			BitmapDrawable bd = new BitmapDrawable(getResources(), pic);
			// The bitmap is set as the background, so it is stretched to the page size rather than
			// scaled by an ImageView.
			view.setBackgroundDrawable(bd);
			mImageViewLint.add(view);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View view = View.inflate(getContext(), R.layout.activity_tour, this);
		ViewPager mVp = (ViewPager) view.findViewById(R.id.vp_guide);
		mSartBtn = (Button) view.findViewById(R.id.btn_start);
		// 设置ViewPager的适配器 并设置点击事件和滑动事件
		mVp.setAdapter(new GuideAdapter());
		mSartBtn.setOnClickListener(mOnClickListener); // 设置开始体验按钮的点击事件
		mVp.addOnPageChangeListener(mOnPageChangeListener);
	}

	/**
	 * 开始体验的按钮的点击事件
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTourViewListener != null) {
				mTourViewListener.onClickToEnter();
			}
		}
	};
	
	/**
	 * ViewPager的滑动事件
	 */
	private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		// 滑动页面的事件
		@Override
		public void onPageSelected(int position) {
			// The last index is the list size minus one: with four images, position 3 shows the
			// button and positions 0 to 2 hide it.
			if (position == mImageViewLint.size() - 1) { // 判断是否是最后一页，若是则显示按钮
				mSartBtn.setVisibility(View.VISIBLE);
			} else {
				mSartBtn.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * ViewPager的适配器
	 */
	class GuideAdapter extends PagerAdapter {

		// 获取页面的总个数
		@Override
		public int getCount() {
			// This equals the list size, because initData creates exactly one View per id.
			return mImageIds.length;
		}

		// 判断视图和对象是否有关联
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key object, so identity is the
			// right match.
			return view == object;
		}

		// 实例化条目
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance always backs a given position; destroyItem removes it from
			// the container so it can be added again later.
			View view = mImageViewLint.get(position);
			container.addView(view);
			return view; // 返回添加的View对象
		}

		// 销毁条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Passing null is allowed; the click handler then does nothing.
	 */
	public void setOnTourViewListener(TourViewListener listener) {
		mTourViewListener = listener;
	}

	public interface TourViewListener {
		/**
		 * 点击立即体验
		 */
		public void onClickToEnter();
	}
}
