/*
 * Shows the details of one job position and lets a signed-in user mark it as a favourite or unmark
 * it. initView reads the "school_id" and "name" extras and requests the details through
 * KoalaApi.PositionDetails. mHandler fills the text views on the first non-empty reply and saves
 * five reply fields in AppContext on every non-empty reply. When the collect icon is clicked, it
 * reads the saved is_collect to choose between the add and cancel requests and swaps the icon at
 * once. hHandler and pHandler then fetch the details again so that the saved fields reflect the
 * new state.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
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
 * 职位简介
 * <p/>
 */
public class PositionDetailsFragment extends BaseFragment {

    /**
     * Set from the "school_id" extra in initView. It is reused by the add request and by the
     * refetches in hHandler and pHandler.
     */
    String positionId;
    /**
     * Stays true until the first reply with non-empty resultData. After that, refetches update
     * only the AppContext values and leave the text views alone.
     */
    private boolean isFirst = true;

    @InjectView(R.id.tv_item)
    TextView tv_item;//职位名称
    @InjectView(R.id.tv_item1)
    TextView tv_item1;//职位代码
    @InjectView(R.id.tv_item2)
    TextView tv_item2;//描述
    @InjectView(R.id.tv_item3)
    TextView tv_item3;//职位属性
    @InjectView(R.id.tv_item4)
    TextView tv_item4;//部门所属
    @InjectView(R.id.tv_item5)
    TextView tv_item5;//部门名称
    @InjectView(R.id.tv_item6)
    TextView tv_item6;//用人司局
    @InjectView(R.id.tv_item7)
    TextView tv_item7;//机构层级
    @InjectView(R.id.tv_item8)
    TextView tv_item8;//机构性质
    @InjectView(R.id.tv_item9)
    TextView tv_item9;//考试类别
    @InjectView(R.id.tv_item10)
    TextView tv_item10;//年份
    @InjectView(R.id.tv_item11)
    TextView tv_item11;//招考人数
    @InjectView(R.id.tv_item12)
    TextView tv_item12;//专业
    @InjectView(R.id.tv_item13)
    TextView tv_item13;//学历

    @InjectView(R.id.iv_collect)
    ImageView iv_collect;//收藏

    /**
     * Parses the reply body as JSON and acts only when resultCode is the string "200". Other codes
     * are ignored without a message.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                if (jo.getString("resultCode").equals("200")){
                    JSONObject jd=jo.getJSONObject("resultData");
                    // length() counts the keys. An empty object {} therefore gets the "no data
                    // yet" toast instead of filling the views.
                    if (jd.length()>0){
                        // Saved before the isFirst check, so every refetch refreshes what the
                        // click listener reads. If getString meets a missing key, it throws, and
                        // the keys after that point are neither saved nor shown.
                        AppContext.set("is_collect",jd.getString("is_collect"));
                        AppContext.set("position",jd.getString("position"));
                        AppContext.set("departmentcode",jd.getString("departmentcode"));
                        AppContext.set("department",jd.getString("department"));
                        AppContext.set("code",jd.getString("code"));
                        if (isFirst){
                            tv_item1.setText("职位代码：" + jd.getString("code"));
                            tv_item2.setText("职位简介：" + jd.getString("description"));
                            tv_item3.setText("职位属性：" + jd.getString("attribute"));
                            tv_item4.setText("部门所属：" + jd.getString("affiliation"));
                            tv_item5.setText("部门名称：" + jd.getString("department"));
                            tv_item6.setText("用人司局：" + jd.getString("employ"));
                            tv_item7.setText("机构层级：" + jd.getString("level"));
                            tv_item8.setText("机构性质：" + jd.getString("nature"));
                            tv_item9.setText("考试类别：" + jd.getString("category"));
                            // The year row is fixed text and is not read from the reply.
                            tv_item10.setText( "年份：无");
                            tv_item11.setText("招考人数：" + jd.getString("number"));
                            tv_item12.setText("专业：" + jd.getString("major"));
                            tv_item13.setText("学历：" + jd.getString("education"));
                            // Only the exact string "1" shows the collected icon. Any other value
                            // shows the uncollected icon.
                            if (jd.getString("is_collect").equals("1")){//已收藏
                                iv_collect.setBackgroundResource(R.mipmap.collected);
                            }else {//未收藏
                                iv_collect.setBackgroundResource(R.mipmap.collect);
                            }
                            isFirst=false;
                        }
                    }else {
                        AppContext.showToast("暂无最新数据,敬待更新");
                    }
                }
            }catch (JSONException e) {
                // A malformed reply or a missing key is only printed. The user sees no toast.
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // A transport or HTTP failure shows the generic data-error string resource.
            AppContext.showToast(R.string.tips_data_error);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_details, container, false);
        // Must run before initView, which writes to tv_item and iv_collect.
        ButterKnife.inject(this, view);
        this.initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        // Precondition: the hosting activity's intent carries extras that include "school_id" and
        // "name".
        Bundle myBundle = getActivity().getIntent().getExtras();
        positionId = myBundle.getString("school_id");
        String positionName = myBundle.getString("name");
        // The request is asynchronous, so the title and the click listener below are set before
        // any reply arrives.
        KoalaApi.PositionDetails(positionId,mHandler);
        tv_item.setText(positionName);
        // Signed-out users get a hidden icon and no click listener.
        if (!AppContext.getInstance().isSignIn()){
            iv_collect.setVisibility(View.GONE);
        }else {
            iv_collect.setVisibility(View.VISIBLE);
            iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TDevice.hasInternet()){
                        // The action comes from the last saved is_collect, not from the icon. For
                        // example, if "1" was saved, the cancel request is sent and the icon turns
                        // uncollected before the server answers. The cancel request sends the
                        // saved fields but not positionId; the add request also sends positionId.
                        if (AppContext.get("is_collect","").equals("1")){
                            KoalaApi.cancelCollect1("3",AppContext.get("position",""),
                                    AppContext.get("departmentcode",""),
                                    AppContext.get("department",""),
                                    AppContext.get("code",""),pHandler);
                            // The icon changes right away. The saved is_collect changes only when
                            // the refetch started by pHandler returns.
                            iv_collect.setBackgroundResource(R.mipmap.collect);
                        }else {
                            KoalaApi.addCollect1("3",positionId,AppContext.get("position",""),
                                    AppContext.get("departmentcode",""),
                                    AppContext.get("department",""),
                                    AppContext.get("code",""),hHandler);
                            iv_collect.setBackgroundResource(R.mipmap.collected);
                        }
                    }else {
                        Toast.makeText(getActivity(), "请检测您的网络连接是否正常",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * Handles the reply to the add request. Only resultCode "200" gives a toast and a refetch;
     * other codes produce no message.
     */
    protected AsyncHttpResponseHandler hHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                String resultCode = jo.getString("resultCode");
                if (resultCode.equals("200")) {
                    AppContext.showToast("收藏成功");
                    // Refetches once the server has it, so the stored is_collect matches the new
                    // state for the next click. isFirst is already false, so the text views are
                    // not refilled.
                    KoalaApi.PositionDetails(positionId,mHandler);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };
    /**
     * Mirrors hHandler for the cancel request. On "200" it toasts and refetches, so the next click
     * reads an updated is_collect.
     */
    protected AsyncHttpResponseHandler pHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                String resultCode = jo.getString("resultCode");
                if (resultCode.equals("200")) {
                    AppContext.showToast("取消收藏");
                    KoalaApi.PositionDetails(positionId,mHandler);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };
}
