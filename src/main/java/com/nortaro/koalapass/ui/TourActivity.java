/*
 * Entry screen that shows a TourView on the app's first start and otherwise moves straight on.
 * Either way gotoNext opens GuideActivity and finishes this activity, so it does not stay in the
 * back stack.
 */
package com.nortaro.koalapass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.widget.TourView;

public class TourActivity extends BaseActivity implements TourView.TourViewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On later starts the tour is skipped and the splash follows at once.
        if (AppContext.isFirstStart()) {
            TourView tourView = new TourView(getApplicationContext());
            setContentView(tourView);
            // The tour view calls onClickToEnter through this listener, which leads to gotoNext.
            tourView.setOnTourViewListener(this);
        } else {
            gotoNext();
        }
    }

    @Override
    protected boolean hasActionBar() {
        // No action bar, so the tour view fills the screen.
        return false;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClickToEnter() {
        gotoNext();
    }

    public void gotoNext() {
            Intent intent = new Intent(TourActivity.this, GuideActivity.class);
            startActivity(intent);
            TLog.error("Login");
            finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks for a garbage collection each time the activity stops; the log line marks when it
        // ran.
        System.gc();
        Log.e("test","-----------gc");
    }
}
