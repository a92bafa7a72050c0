/*
 * Builds a list row with single-line black text on the left and a 25dp square icon on the right,
 * both vertically centered, with a minimum height of 48dp. The constructor also creates
 * sectionTitle and courseTitle, set to cTitle and styled like the text view, but only videoView
 * and imageView are added to the layout; the other two are kept in protected fields.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaro.koalapass.util.ParamsUtil;

public class VideoListView extends RelativeLayout {
	/**
	 * Fixed id given to videoView so it can be found with findViewById or referenced by layout
	 * rules.
	 */
	private final int VIDEOIDVIEW_ID = 5000001;

	protected TextView courseTitle;
	protected TextView sectionTitle;
	protected TextView videoView;
	protected ImageView imageView;
	
	public VideoListView(Context context, String cTitle, String text, int resId) {
		super(context);
		this.sectionTitle = new TextView(context);
		this.sectionTitle.setText(cTitle);
		this.sectionTitle.setTextSize(16.0F);
		this.sectionTitle.setTextColor(Color.BLACK);
		this.sectionTitle.setPadding(0,10, 0, 0);
		this.sectionTitle.setSingleLine();
		
		this.courseTitle = new TextView(context);
		this.courseTitle.setText(cTitle);
		this.courseTitle.setTextSize(16.0F);
		this.courseTitle.setTextColor(Color.BLACK);
		this.courseTitle.setPadding(0, 10, 0, 0);
		this.courseTitle.setSingleLine();

		this.videoView = new TextView(context);
		this.videoView.setText(text);
		this.videoView.setId(VIDEOIDVIEW_ID);
		this.videoView.setTextSize(16.0F);
		this.videoView.setTextColor(Color.BLACK);
		this.videoView.setPadding(0, 10, 0, 0);
		this.videoView.setSingleLine();

		this.imageView = new ImageView(context);
		this.imageView.setImageResource(resId);
		// Padding here is in raw pixels: 10 on the right keeps the icon off the row's edge.
		this.imageView.setPadding(0, 10, 10, 0);

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中

		// Width and height are the same converted 25dp value, so the icon box is square on any
		// screen density.
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ParamsUtil.dpToPx(context, 25), ParamsUtil.dpToPx(context, 25));
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //右靠齐
		imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
		
		// The text view gets no horizontal rule, so it sits at the left edge and a long title can
		// run under the icon.
		addView(this.videoView, videoLayoutParams);
		addView(this.imageView, imageLayoutParams);

		setMinimumHeight(ParamsUtil.dpToPx(context, 48));
		// This padding is in pixels, not dp, unlike the icon size and minimum height.
		setPadding(10, 10, 10, 10);
	}
	 
}
