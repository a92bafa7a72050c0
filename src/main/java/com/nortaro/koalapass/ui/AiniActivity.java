/*
 * Lets the user pick one of four categories, shown as icon buttons that slide in from the screen
 * edges toward the centre, and stores the choice under "koalaflag" before opening MainActivity.
 * onCreate builds three horizontal panels in code (left, centre, right) and puts two buttons into
 * each side panel. It then starts a background thread that posts width steps to MessageHandler on
 * the main looper. The handler widens both side panels and narrows the centre by the matching
 * amount, keeping the three widths at the screen width. onClick maps the tapped button's label to
 * a value from 1 to 4.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.util.DensityUtil;

public class AiniActivity extends Activity implements View.OnClickListener{
    private LinearLayout layout;
    private LinearLayout layoutLeft;
    private LinearLayout layoutCenter;
    private LinearLayout layoutRight;
    private DisplayMetrics dm;
    /**
     * Static and replaced on each onCreate; the animation thread reads this field on every send,
     * so it posts to whichever handler is current.
     */
    private static Handler messageHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aini_page);
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layout = (LinearLayout) this.findViewById(R.id.layout);
        // 创建左侧矩形
        layoutLeft = new LinearLayout(this);
        // The side panels start at zero width and the centre at full screen width, so the buttons
        // begin at the screen edges before MessageHandler resizes all three.
        layoutLeft.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Right gravity keeps the left panel's buttons against its inner edge, so they travel with
        // that edge toward the centre; the right panel mirrors this with left gravity.
        layoutLeft.setGravity(Gravity.RIGHT);
        // 创建中间矩形
        layoutCenter = new LinearLayout(this);
        layoutCenter.setLayoutParams(new LinearLayout.LayoutParams(
                dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 创建右侧矩形
        layoutRight = new LinearLayout(this);
        layoutRight.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutRight.setGravity(Gravity.LEFT);
        Drawable drawableA=getResources().getDrawable(R.mipmap.kaoyan);
        // Each icon is given explicit 60 dp bounds, converted with DensityUtil.dip2px, because
        // setCompoundDrawables draws a drawable using the bounds already set on it.
        drawableA.setBounds(0,0, DensityUtil.dip2px(this,60),DensityUtil.dip2px(this,60));
        Drawable drawableB=getResources().getDrawable(R.mipmap.gongwuyuan);
        drawableB.setBounds(0,0,DensityUtil.dip2px(this,60),DensityUtil.dip2px(this,60));
        Drawable drawableC=getResources().getDrawable(R.mipmap.jiaoshizige);
        drawableC.setBounds(0,0,DensityUtil.dip2px(this,60),DensityUtil.dip2px(this,60));
        Drawable drawableD=getResources().getDrawable(R.mipmap.siliuji);
        drawableD.setBounds(0,0,DensityUtil.dip2px(this,60),DensityUtil.dip2px(this,60));
        TextView btA= new TextView(this);
        btA.setText("考研");
        btA.setGravity(Gravity.CENTER);
        btA.setSingleLine();
        btA.setTextColor(getResources().getColor(R.color.white));
        // Icon and label are paired per button as written (btB shows drawableC, btD shows
        // drawableB); onClick reads only the label text.
        btA.setCompoundDrawables(null,drawableA,null,null);
        btA.setPadding(0,0,DensityUtil.dip2px(this,12),0);
        btA.setOnClickListener(this);
        TextView btB= new TextView(this);
        btB.setText("教师资格");
        btB.setSingleLine();
        btB.setGravity(Gravity.CENTER);
        btB.setTextColor(getResources().getColor(R.color.white));
        btB.setCompoundDrawables(null,drawableC,null,null);
        btB.setPadding(0,0,DensityUtil.dip2px(this,12),0);
        btB.setOnClickListener(this);
        TextView btC= new TextView(this);
        btC.setText("四六级");
        btC.setSingleLine();
        btC.setGravity(Gravity.CENTER);
        btC.setTextColor(getResources().getColor(R.color.white));
        btC.setCompoundDrawables(null,drawableD,null,null);
        btC.setPadding(0,0,DensityUtil.dip2px(this,3),0);
        btC.setOnClickListener(this);
        TextView btD= new TextView(this);
        btD.setText("公务员");
        btD.setGravity(Gravity.CENTER);
        btD.setSingleLine();
        btD.setTextColor(getResources().getColor(R.color.white));
        btD.setCompoundDrawables(null,drawableB,null,null);
        btD.setPadding(0,0,DensityUtil.dip2px(this,3),0);
        btD.setOnClickListener(this);
        // btA and btC go in the left panel and btB and btD in the right, so each side holds two
        // buttons laid out horizontally.
        layoutLeft.addView(btA);
        layoutLeft.addView(btC);
        layoutRight.addView(btB);
        layoutRight.addView(btD);
        layout.addView(layoutLeft);
        layout.addView(layoutCenter);
        layout.addView(layoutRight);
        // Taken on the thread running onCreate, the main thread, so handleMessage runs where the
        // panels may be resized.
        Looper looper = Looper.myLooper();
        messageHandler = new MessageHandler(looper);
        new Thread(new Runnable() {
            public void run() {
                // 移动速度
                int speed =5;
                // 移动距离
                int speedPx = 1;
                // On a 1080 px wide screen z is 540. The first loop posts widths 1 to 539, leaving
                // the centre at 2 px. The second loop posts 540 down to 531, so the sides reach
                // exactly half the screen and then ease back 9 px while the centre reopens to 18
                // px.
                int z = dm.widthPixels / 2;
                for (int i = 1; i < z; i += speedPx) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = i;
                    messageHandler.sendMessage(message);
                    // wait(speed) on the Runnable's own monitor, which nothing notifies, acts as a
                    // 5 ms pause between steps; the synchronized block is required to call wait.
                    synchronized (this) {
                        try {
                            wait(speed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The second phase posts ten widths stepping back from z by speedPx, with i taking
                // 0 to 9.
                int i = 0;
                while (i < 10) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = z - i;
                    messageHandler.sendMessage(message);
                    synchronized (this) {
                        try {
                            wait(speed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    i += speedPx;
                }
                // With speedPx at 1 the while loop ends with i at exactly 10, so this log line
                // runs once after the animation.
                if(i==10){Log.d("aaa","bbb");
                }
            }
        }).start();
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled. arg1 is the width of each side panel and the centre gets the
            // rest, widthPixels minus twice arg1, so the three panels span the screen width.
            switch (msg.what) {
                case 1:
                    layoutLeft
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    msg.arg1,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    layoutRight
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    msg.arg1,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    layoutCenter
                            .setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels
                                    - msg.arg1 * 2,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Assumes the clicked view is a TextView; a label matching none of the four cases leaves
        // koalaflag unchanged but still opens MainActivity.
        String str=((TextView)view).getText().toString();
        switch (str){
            case "考研":
                AppContext.set("koalaflag",1);
                break;
            case "公务员":
                AppContext.set("koalaflag",2);
                break;
            case "四六级":
                AppContext.set("koalaflag",3);
                break;
            case "教师资格":
                AppContext.set("koalaflag",4);
                break;
        }
        // finish removes this picker from the back stack, so pressing back in MainActivity does
        // not return here.
        Intent intent=new Intent(AiniActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
