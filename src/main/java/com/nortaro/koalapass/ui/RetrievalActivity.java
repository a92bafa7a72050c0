/*
 * A course search screen. The custom action bar holds a back icon, a query box and a search
 * trigger; tapping the trigger sends a non-empty query to KoalaApi.showRetrieval with mHandler as
 * the callback. mHandler parses the JSON reply, rebuilds mData from it and installs a new adapter
 * on the list. The item click listener reads mData using the row id as an index and opens that
 * course's detail page, so clicks only work once a search has filled mData. Touches that no view
 * consumes hide the soft keyboard while some view has focus.
 */
package com.nortaro.koalapass.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.RetrievalAdaoter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.bean.RetrievalBean;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程检索
 */
public class RetrievalActivity extends BaseActivity {
    ImageView abarLeft;
    private ListView lv_retrieval; //对应的listView
    private TextView tv_tishi; //提示语
    private TextView retrieval;
    private EditText et_retrieval;
    /**
     * Results of the latest successful search. It is null until the first one, replaced rather
     * than appended on each non-empty reply, and read by the item click listener.
     */
    private List<RetrievalBean> mData;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_retrieval);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {

        // The list and hint come from the activity layout; the other widgets come from the
        // inflated action bar view below.
        lv_retrieval = ((ListView) findViewById(R.id.lv_retrieval));
        tv_tishi = ((TextView) findViewById(R.id.tv_tishi));
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout customNav = new LinearLayout(this);
        // The throwaway LinearLayout parent lets the layout params resolve, while attachToRoot
        // false keeps the view free to hand to setCustomView.
        View v = inflater.inflate(R.layout.retrieval, customNav, false);
        mActionBar.setDisplayOptions(mActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(v);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        abarLeft = (ImageView) v.findViewById(R.id.abar_left);
        retrieval = (TextView) v.findViewById(R.id.tv_retrieval);
        et_retrieval = (EditText) v.findViewById(R.id.et_retrieval);
        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievalActivity.this.finish();
            }
        });
        retrieval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edt = et_retrieval.getText().toString(); //获取输入的内容
                // Only the exact empty string is rejected, so a query of spaces is still sent.
                if (edt.equals("")) {
                    AppContext.showToastShort("查询内容不能为空");
                } else {
                    // The call returns at once; results arrive later in mHandler.onSuccess.
                    KoalaApi.showRetrieval(mHandler,edt);
                }
            }
        });

        lv_retrieval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id goes through String to int and indexes mData, so the adapter's ids
                // must equal positions in mData.
                RetrievalBean retrievalBean = mData.get(Integer.parseInt(String.valueOf(id)));
                UIHelper.showCourseDetail(RetrievalActivity.this, retrievalBean.getCourse_id(), retrievalBean.getTitle());
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Only touches no child view consumed reach here. While a view has focus, the return value of
     * hideSoftInputFromWindow is used as the handled flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rtn;
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            rtn = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            rtn = super.onTouchEvent(event);
        }

        return rtn;
    }
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i("fjdshf",new String(response));
            try {
                // The body is decoded with the platform default charset.
                JSONObject jo = new JSONObject(new String(response));
                // Any other result code leaves the list, hint and mData as they were.
                if (jo.getString("resultCode").equals("200")) {
                    try {
                        JSONArray jsonArray = jo.getJSONArray("resultData");
                        // An empty result array also leaves the previous results and hint in
                        // place.
                        if (jsonArray.length() > 0) {
                            tv_tishi.setVisibility(View.GONE);
                            mData = new ArrayList<RetrievalBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jb = jsonArray.getJSONObject(i);
                                // getString throws if any of the five keys is missing. For
                                // example, if the third of five items lacks "students", the catch
                                // below runs and the first two items are never shown.
                                RetrievalBean myRetrieval = new RetrievalBean(
                                        jb.getString("course_id"),
                                        jb.getString("title"),
                                        jb.getString("img_url"),
                                        jb.getString("teacher_name"),
                                        jb.getString("students")
                                );
                                mData.add(myRetrieval);
                            }
                            RetrievalAdaoter adapter = new RetrievalAdaoter(RetrievalActivity.this, mData, lv_retrieval);
                            if (adapter != null) {
                                lv_retrieval.setAdapter(adapter);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading resultData shows the hint, detaches the list
                        // adapter and reports that nothing was found. mData may keep the entries
                        // read before the failure.
                        tv_tishi.setVisibility(View.VISIBLE);
                        lv_retrieval.setAdapter(null);
                        AppContext.showToastShort("没有找到你要搜索的内容");
                    }
                }
            } catch (JSONException e) {
                // Reaches here when the body is not JSON or has no resultCode; the screen is left
                // unchanged.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };
}
