/*
 * Steps a dialog through a fixed chain of five layouts, one per tap. onCreate installs the first
 * layout and makes the dialog itself the click listener of a single image in it. Each onClick case
 * then swaps in the next layout and wires that layout's image to the same listener, so the pages
 * can only advance in order. The fourth page also picks an image from the integer stored in
 * AppContext under "koalaflag".
 */
package com.nortaro.koalapass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;

public class MengbanDialog extends Dialog implements View.OnClickListener{

    ImageView freeTab;
    ImageView openTab;
    ImageView activityTab;
    ImageView personalTab;
    ImageView categoryTab;
    ImageView vipImage;


    private String title;
    private String link;
    /**
     * Set only by the (int, Activity) constructor; the other constructors leave it null.
     */
    private Activity activity;

    private LinearLayout wechatLayout,wechatMomentsLayout,qqLayout,weiboLayout;

    public MengbanDialog(Context context) {
        super(context);
    }

    public MengbanDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MengbanDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public MengbanDialog(int theme, Activity activity) {
        super(activity, theme);
        this.activity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mengban_part);
        freeTab =(ImageView)findViewById(R.id.mfzdl);
        // This image is the only view given a listener here, so taps elsewhere on the first layout
        // do not advance the chain.
        freeTab.setOnClickListener(this);
    }

    // Each click moves the guide overlay to its next page; the last page closes the dialog.
    @Override
    public void onClick(View view) {
        // Each case looks its image up again after setContentView because the new layout replaces
        // the old views, and a listener left on a replaced view would never fire.
        switch (view.getId()) {


            case R.id.mfzdl:
                setContentView(R.layout.kaitong_part);
                openTab =(ImageView)findViewById(R.id.ktzdl);
                openTab.setOnClickListener(this);
                break;
            case R.id.ktzdl:
                setContentView(R.layout.huodong_part);
                activityTab =(ImageView)findViewById(R.id.hdzdl);
                activityTab.setOnClickListener(this);

                break;

            case R.id.hdzdl:
                setContentView(R.layout.geren_part);
                personalTab =(ImageView)findViewById(R.id.grzdl);
                personalTab.setOnClickListener(this);

                break;

            case R.id.grzdl:
                // Unlike the earlier pages, this one also fills a second image, vipImage, before
                // waiting for the next tap.
                setContentView(R.layout.leibie_part);
                categoryTab =(ImageView)findViewById(R.id.lbzdl);
                categoryTab.setOnClickListener(this);
                vipImage =(ImageView)findViewById(R.id.kslb);
                // AppContext.get is read with a default of 1, so a missing value shows the same
                // image as the value 1; any value other than 1 to 4 leaves vipImage showing
                // whatever its layout sets.
                if(AppContext.get("koalaflag",1)==1){

                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.qhlb_bg_mb_ky);
                    drawable.setBounds(0, 0, -2,-2);
                    vipImage.setImageDrawable(drawable);
                }else if(AppContext.get("koalaflag",1)==3){
                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.qhlb_bg_mb_slj);
                    drawable.setBounds(0, 0, -2,-2);
                    vipImage.setImageDrawable(drawable);

                }
                else if(AppContext.get("koalaflag",1)==4){
                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.qhlb_bg_mb_jszg);
                    drawable.setBounds(0, 0, -2,-2);
                    vipImage.setImageDrawable(drawable);
                }
                else if(AppContext.get("koalaflag",1)==2){
                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.qhlb_bg_mb_gwy);
                    drawable.setBounds(0, 0, -2,-2);
                    vipImage.setImageDrawable(drawable);

                }
                break;

            case R.id.lbzdl:
                dismiss();
                break;

        }
    }
}
