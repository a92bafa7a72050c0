/*
 * A screen for writing either a course note or a discussion comment, chosen by an int intent
 * extra. The extra picks the layout and the action bar title, and init also reads the course,
 * section and title extras. Tapping the save menu item sends the text and the private flag through
 * KoalaApi, closes this screen at once and opens the course detail. The server's reply reaches
 * mHandler, which reports it through toasts.
 */
package com.nortaro.koalapass.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  笔记/评论 编辑
 */
public class EditActivity extends BaseActivity {

    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";

    /**
     * Values of the BUNDLE_KEY_DISPLAY_TYPE extra; DISPLAY_NOTE is also the default when the extra
     * is absent.
     */
    public static final int DISPLAY_NOTE = 0x00;
    public static final int DISPLAY_DISCUS = 0x01;

    @InjectView(R.id.et_note)
    EditText etNote;
    @InjectView(R.id.cb_private)
    CheckBox cbPrivate;

    private int displayType = DISPLAY_NOTE;

    private String courseID;
    private String courseTitle;
    private String sectionID;

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Reads the extra here instead of relying on init, so the layout choice does not depend on
        // which of the two runs first. Any value other than DISPLAY_NOTE, including unknown ones,
        // gets the discussion layout.
        displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_NOTE);
        switch (displayType) {
            case DISPLAY_NOTE:return R.layout.activity_note_add;
            case DISPLAY_DISCUS:return R.layout.activity_discus_add;
            default:return R.layout.activity_discus_add;
        }
    }

    @Override
    protected int getActionBarTitle() {
        // Uses the displayType already stored by the field initializer, getLayoutId or init; every
        // value except DISPLAY_DISCUS gets the note title.
        switch (displayType){
            case DISPLAY_DISCUS:return R.string.discuss_add;
            case DISPLAY_NOTE:return R.string.note_add;
            default:return R.string.note_add;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_NOTE);
        // getStringExtra gives null when the caller left an extra out, and these values are passed
        // on unchanged to the API call and the course detail screen.
        courseID=getIntent().getStringExtra("course_id");
        courseTitle=getIntent().getStringExtra("course_title");
        sectionID=getIntent().getStringExtra("section_id");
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_discus_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.savenote:
                // Any display type other than DISPLAY_NOTE is saved as a comment.
                if(displayType==DISPLAY_NOTE){
                    // A checked box maps to "0" and an unchecked box to "1"; the comment branch
                    // uses the same mapping.
                    String isPrivate=cbPrivate.isChecked()?"0":"1";
                  //添加笔记
                    KoalaApi.addNote(courseID, sectionID, etNote.getText().toString(), isPrivate, mHandler);
                }else{
                    String isPrivate=cbPrivate.isChecked()?"0":"1";
                    //添加评论
                    KoalaApi.addComment(courseID, sectionID, "0", "0", etNote.getText().toString(), isPrivate, mHandler);

                }
                // The request is asynchronous, so the screen closes and the course detail opens
                // without waiting for the server's answer.
                finish();
                UIHelper.showCourseDetail(EditActivity.this,courseID,sectionID,courseTitle);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both save paths share this handler. It toasts the raw body, parses it as JSON, and adds a
     * "success" toast only when resultCode is "200".
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            AppContext.showToastShort(new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                AppContext.showToast(new String(responseBody));
                if(jo.getString("resultCode").equals("200")){
                    AppContext.showToast("success");

                }

            } catch (JSONException e) {
                // A body that is not JSON, or that lacks resultCode, makes getString or the
                // constructor throw JSONException, which is only logged.
                e.printStackTrace();
            }

        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            AppContext.showToast("dfsfsdfsdfsdf");

        }
    };
}
