/*
 * Lists the user's coupons for one type and hands the chosen coupon back through a broadcast.
 * onCreateView reads type_id from the host activity's intent and starts KoalaApi.getCouponList
 * with mHandler. mHandler parses the JSON reply into coupons and sets the list adapter, or shows
 * the empty hint tv_wu. A click on a row reads the coupon at that position, broadcasts its reward
 * type, discount and user coupon id under ACTIION_SYSTEM_MESSAGE, and finishes the activity. A
 * "305" reply opens a dialog whose two buttons both leave the screen.
 */
package com.nortaro.koalapass.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CouponAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Coupon;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BaseFragment {

    /**
     * The inflated layout is kept here, so a later onCreateView reuses it instead of inflating
     * again; the views and listeners below are still looked up and set each time.
     */
    private View view;
    private ListView lv_coupon;
    private ImageView iv_left;
    private String type_id;//传入的值
    private TextView tv_wu;
    /**
     * Stays null until a "200" reply with a non-empty list arrives; it is the same list given to
     * the adapter, so a row position indexes it directly.
     */
    private List<Coupon> coupons;
    /**
     * Receivers registered for this action get the chosen coupon's extras.
     */
    final String ACTIION_SYSTEM_MESSAGE = "action_My_Message_user_coupon_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            view=inflater.inflate(R.layout.coupon_fragment,null);
        }
        lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        tv_wu = (TextView) view.findViewById(R.id.tv_wu);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no connection the coupon is not sent and the screen stays open.
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(ACTIION_SYSTEM_MESSAGE);
                    intent.putExtra("user_coupon", "user_coupon");
                    intent.putExtra("reward_type", coupons.get(position).getReward_type());
                    intent.putExtra("discount", coupons.get(position).getDiscount());
                    intent.putExtra("user_coupon_id", coupons.get(position).getUser_coupon_id());
                    getActivity().sendBroadcast(intent);
                    // The activity closes right after the broadcast, so one coupon is returned per
                    // visit.
                    getActivity().finish();
                }
            }
        });
       // getExtras() must not be null, so the host activity has to be started with a "type_id"
       // extra.
       type_id = getActivity().getIntent().getExtras().getString("type_id");
        KoalaApi.getCouponList(mHandler, type_id, AppContext.get("monthsMonths", "30"));
        return view;
    }
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] header, byte[] bt) {
            Log.i("resultCode", new String(bt));

            try {

                JSONObject jo = new JSONObject(new String(bt));
                // resultCode is compared as text; codes other than "200" and "305" leave the
                // screen unchanged.
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    // getString gives the list value as text, so the rows are rebuilt only when
                    // that text is not empty; otherwise the empty hint is shown.
                    if (!jd.getString("list").equals("")) {
                        tv_wu.setVisibility(View.GONE);
                        // A fresh list replaces the old one on each reply, and the adapter below
                        // is built on it.
                        coupons = new ArrayList<Coupon>();
                        JSONArray ja = jd.getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jc = ja.getJSONObject(i);
                          jc.getString("user_coupon_id") ;
                          jc.getString("coupon_id") ;
                          jc.getString("reward_type") ;
                          jc.getString("reward_name") ;
                          jc.getString("discount") ;
                          jc.getString("condition") ;
                          jc.getString("expired_time") ;
                            // Each key must be present; a missing one throws JSONException, which
                            // stops parsing before the adapter is set.
                            Coupon coupon = new Coupon(jc.getString("user_coupon_id"), jc.getString("coupon_id"), jc.getString("reward_type"), jc.getString("reward_name"), jc.getString("discount"), jc.getString("condition"), jc.getString("expired_time"));
                            coupons.add(coupon);
                        }
                        CouponAdapter couponAdapter = new CouponAdapter(getActivity(), coupons);
                        lv_coupon.setAdapter(couponAdapter);

                    } else {
                        tv_wu.setVisibility(View.VISIBLE);
                    }
                }
                else if(jo.getString("resultCode").equals("305")){
                        // Both buttons leave this screen. The negative one requests a new token
                        // before opening MainActivity, and the positive one opens LoginActivity.
                        new AlertDialog.Builder(getActivity()).setTitle("你的账号在另一台设备登录").setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // TokenHandler is not declared in this class and comes from the
                            // superclass.
                            KoalaApi.getToken("1.0", "android", TokenHandler);
                            Intent intent1 = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent1);

                        }
                    }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, so the screen keeps its previous state.
                e.printStackTrace();
            }
        }

    };
}
