/*
 * Shows the details of one chosen program at one school. initView reads ids and names from the
 * hosting activity's intent, fills the first labels and requests the details through
 * KoalaApi.Position, whose reply goes to mHandler. mHandler fills the remaining labels and the
 * collect icon on the first good reply, and it stores the server's is_collect flag in AppContext
 * on every good reply. For a signed-in user, a tap on the icon reads that stored flag to choose
 * between cancelCollect and addCollect. On a 200 reply, pHandler and hHandler each call Position
 * again, so the stored flag follows the server.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选定专业详情
 */
public class DetailsFragment extends BaseFragment {
    /**
     * Set in onCreate; the code shown here otherwise reaches AppContext only through its static
     * methods.
     */
    AppContext appContext;
    @InjectView(R.id.tv_item1)
    TextView tv_item1;
    @InjectView(R.id.tv_item2)
    TextView tv_item2;
    @InjectView(R.id.tv_item3)
    TextView tv_item3;
    @InjectView(R.id.tv_item4)
    TextView tv_item4;
    @InjectView(R.id.tv_item5)
    TextView tv_item5;
    @InjectView(R.id.tv_item6)
    TextView tv_item6;
    @InjectView(R.id.tv_item7)
    TextView tv_item7;
    @InjectView(R.id.tv_item8)

    TextView tv_item8;// 导师姓名
    @InjectView(R.id.tv_item11)
    TextView tv_item11;//招生类别
    @InjectView(R.id.tv_item12)
    TextView tv_item12;//学历层次
    @InjectView(R.id.tv_item13)
    TextView tv_item13;//备注信息
    @InjectView(R.id.iv_collect)
    ImageView iv_collect;

    @InjectView(R.id.tv_item9)
    TextView tv_item9;// 考试科目
    /**
     * Makes mHandler fill the views and icon only once. Refetches after a collect change update
     * only the stored is_collect flag.
     */
    private boolean isFirst = true;
    /**
     * The following fields are filled in initView from the intent extras and reused by the collect
     * calls and the refetches in the handlers.
     */
    String schoolId;
    String schoolName;
    String proId;
    String proName;
    String proCode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.details_fragment, container, false);
        // Injection must run before initView, because initView writes to the bound views right
        // away.
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
    }

    @Override
    public void initView(View view) {
        // The activity's intent must carry extras with the keys schoolId, schoolName, proId,
        // proName and proCode, each kept in the field of the same name.
        Bundle myBundle = getActivity().getIntent().getExtras();
        schoolId = myBundle.getString("schoolId");
        schoolName = myBundle.getString("schoolName");
        proId = myBundle.getString("proId");
        proName = myBundle.getString("proName");
        proCode = myBundle.getString("proCode");
        tv_item2.setText("大学：" + schoolName);
        tv_item3.setText("专业名称：" + proName);
        // The reply arrives later in mHandler. The labels set here show as soon as the view is
        // built.
        KoalaApi.Position(proCode, schoolId, mHandler);
        tv_item1.setText(proName);
        AppContext.getInstance();
        // Sign-in is checked once, while the view is built. A signed-out user gets no icon and no
        // listener.
        if (!AppContext.isSignIn()) {
            iv_collect.setVisibility(View.GONE);
        } else {
            iv_collect.setVisibility(View.VISIBLE);
            iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TDevice.hasInternet()) {
                        // The flag stored by mHandler picks the action: "1" cancels the collect,
                        // while any other value, or a key never stored, adds it.
                        if (AppContext.get("is_collect", "").equals("1")) {
                            KoalaApi.cancelCollect("2", schoolId, schoolName, proName, proCode, pHandler);
                            // The icon switches at once, before any reply. The stored flag changes
                            // only after a 200 reply triggers the refetch through mHandler.
                            iv_collect.setBackgroundResource(R.mipmap.collect);
                        } else {
                            KoalaApi.addCollect("2", schoolId, schoolName, proId, proName, proCode, hHandler);
                            iv_collect.setBackgroundResource(R.mipmap.collected);
                        }
                    } else {
                        Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


    }

    /**
     * Receives every Position reply: the one requested in initView and the refetches from hHandler
     * and pHandler.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            {
                try {
                    Log.i("dhfohas", new String(responseBody));
                    JSONObject jo = new JSONObject(new String(responseBody));
                    // Any code other than "200" leaves the screen unchanged. A body that is not
                    // valid JSON, or that lacks a read key, ends in the JSONException catch.
                    if (jo.getString("resultCode").equals("200")) {

                        JSONObject jd = jo.getJSONObject("resultData");
                        if (jd.length() > 0) {
                            // Stored on every good reply, including refetches, so the click
                            // listener acts on the server's latest state.
                            AppContext.set("is_collect", jd.getString("is_collect"));
                            if (isFirst) {
                                tv_item4.setText("院系：" + jd.getString("suozaiyuanxi"));
                                tv_item5.setText("年份：" + jd.getString("year"));
                                tv_item6.setText("研究方向：" + jd.getString("area"));
                                // fromHtml reduces any markup in the count to plain text, because
                                // concatenation with a String keeps only the characters of the
                                // Spanned.
                                tv_item7.setText("招生人数：" + Html.fromHtml((jd.getString("zhaoshengrenshu"))));
                                tv_item8.setText("导师姓名：" + jd.getString("teacherinfo"));
                                // The "<br />" prefix becomes a newline, so "考试科目：" is followed by
                                // a line break and the subjects start on the next line.
                                tv_item9.setText("考试科目：" + Html.fromHtml("<br />" +jd.getString("kaoshikemu")));
                                tv_item11.setText("招生类别：" + jd.getString("zhaoshengtype"));
                                tv_item12.setText("学历层次：" + jd.getString("xuelicengci"));
                                tv_item13.setText("备注信息：" + Html.fromHtml("<br />" + jd.getString("otherinfo")));
                                if (jd.getString("is_collect").equals("1")) {
                                    iv_collect.setBackgroundResource(R.mipmap.collected);
                                } else {
                                    iv_collect.setBackgroundResource(R.mipmap.collect);
                                }
                                isFirst = false;
                            }
                        } else {
                            // An empty resultData object shows a toast instead of filling the
                            // views, and is_collect is not stored.
                            AppContext.showToast("暂无最新数据,敬待更新");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Handles the reply to addCollect. Only a 200 code shows a message and refetches, and the icon
     * is not touched here.
     */
    protected AsyncHttpResponseHandler hHandler = new AsyncHttpResponseHandler() {

        // Failures are ignored: there is no toast and no refetch, and the icon keeps the state it
        // got on the click.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            {
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if (jo.getString("resultCode").equals("200")) {
                        AppContext.showToast("收藏成功");
                        // Fetches again once the server has it, so that the stored is_collect follows the server.
                        KoalaApi.Position(proCode, schoolId, mHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Handles the reply to cancelCollect. Only a 200 code shows a message and starts the refetch,
     * which brings the stored flag back in line with the server.
     */
    protected AsyncHttpResponseHandler pHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            {
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if (jo.getString("resultCode").equals("200")) {
                        AppContext.showToast("取消收藏");
                        KoalaApi.Position(proCode, schoolId, mHandler);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
}
