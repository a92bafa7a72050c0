/*
 * Lets the user pick a price plan and a coupon for the intent's "type_id", then creates an order
 * and opens a payment web page. mHandler fills the plan list from the server. Tapping the coupon
 * row opens the coupon screen, whose choice comes back through couponReceiver and sets
 * user_coupon_id. The pay button sends the type id, the selected months and the coupon id to
 * addOrder, and orderHandler opens the payment page with the returned order number. The receiver
 * is registered on the hosting activity in onCreateView and removed in onDestroy.
 */
package com.nortaro.koalapass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.adapter.TimeAdapter;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Price_list;
import com.nortaro.koalapass.ui.ActHtimlActivity;
import com.nortaro.koalapass.ui.MemberServiceActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通会员：选择套餐和优惠券，生成订单后到H5页面支付
 */
public class OpenFragment extends BaseFragment {

    private View view;
    private ImageView iv_left;
    private ListView lv_price;
    private TextView tv_coupon;
    private Button btn_pay;
    private String type_id;//传入的值
    /**
     * An empty string means no coupon and is sent as is to addOrder. It is reset to empty when the
     * selected plan no longer matches the months the coupon was chosen for.
     */
    private String user_coupon_id = "";
    private List<Price_list> prices = new ArrayList<Price_list>();
    private TimeAdapter timeAdapter;
    /**
     * Broadcast action shared with the sender of the coupon choice; both sides must use the same
     * string, or onReceive never fires.
     */
    final String ACTIION_SYSTEM_MESSAGE = "action_My_Message_user_coupon_id";

    /**
     * 选择优惠券后 CouponFragment 发来的广播
     */
    private BroadcastReceiver couponReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces any earlier choice. If the extra is missing, this becomes null rather than
            // empty.
            user_coupon_id = intent.getStringExtra("user_coupon_id");
            // reward_type "1" shows the discount as an amount off, so discount "5" displays "-5元".
            // Any other type shows it as a rate, so "8" displays "8折".
            if ("1".equals(intent.getStringExtra("reward_type"))) {
                tv_coupon.setText("-" + intent.getStringExtra("discount") + "元");
            } else {
                tv_coupon.setText(intent.getStringExtra("discount") + "折");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.open_fragment, container, false);
        }
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        lv_price = (ListView) view.findViewById(R.id.lv_price);
        tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        type_id = getActivity().getIntent().getStringExtra("type_id");
        iv_left.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        getActivity().registerReceiver(couponReceiver, new IntentFilter(ACTIION_SYSTEM_MESSAGE));
        // Plans arrive asynchronously in mHandler. Until then timeAdapter is null, and coupon and
        // pay clicks do nothing beyond the no-network toast.
        KoalaApi.getPriceList(mHandler, type_id);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.tv_coupon:
                // Without a loaded list or a selected plan there are no months to match coupons
                // against, so the click is ignored.
                if (timeAdapter == null || timeAdapter.getMonths() == null) {
                    break;
                }
                // CouponFragment 按所选套餐的 months 查询可用的优惠券
                AppContext.set("monthsMonths", timeAdapter.getMonths());
                Intent intent = new Intent(getActivity(), MemberServiceActivity.class);
                intent.putExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, MemberServiceActivity.MEMBER_COUPON);
                intent.putExtra("type_id", type_id);
                startActivity(intent);
                break;
            case R.id.btn_pay:
                // The network is checked first, so the toast shows even when no plan is selected.
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else if (timeAdapter != null && timeAdapter.getMonths() != null) {
                    // The reply is handled in orderHandler. With no plan selected, nothing is
                    // sent.
                    KoalaApi.addOrder(orderHandler, type_id, timeAdapter.getMonths(), user_coupon_id);
                }
                break;
        }
    }

    /**
     * 套餐价格
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jo = new JSONObject(new String(response));
                // An empty resultData string counts as no plans and leaves the current list
                // untouched. Otherwise the list is cleared and rebuilt on each successful reply.
                if (jo.getString("resultCode").equals("200") && !jo.getString("resultData").equals("")) {
                    prices.clear();
                    JSONArray ja = jo.getJSONArray("resultData");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jd = ja.getJSONObject(i);
                        // Every entry needs all six keys. A missing key throws a JSONException,
                        // which is caught below; it ends the loop, and no new adapter is set.
                        prices.add(new Price_list(jd.getString("price"), jd.getString("months"), jd.getString("days"),
                                jd.getString("is_promotion"), jd.getString("promotion_days"), jd.getString("validity_period")));
                    }
                    // Each successful reply replaces the adapter, so the observer below is
                    // registered on the new one.
                    timeAdapter = new TimeAdapter(getActivity(), prices);
                    // 换了套餐：为原套餐选的优惠券作废
                    timeAdapter.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            // Runs on each adapter data change. If the months now selected differ
                            // from the months stored when the coupon screen was opened, the coupon
                            // is dropped. For example, a stored "12" followed by a switch to a "6"
                            // plan clears it.
                            if (!AppContext.get("monthsMonths", "").equals(timeAdapter.getMonths())) {
                                user_coupon_id = "";
                                tv_coupon.setText("选择优惠券");
                            }
                        }
                    });
                    lv_price.setAdapter(timeAdapter);
                } else if (jo.getString("resultCode").equals("305")) {
                    // Result code "305" requests a token, handled by TokenHandler. The plan list
                    // is not requested again here.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    /**
     * 生成订单：成功后打开支付页面
     */
    protected AsyncHttpResponseHandler orderHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jo = new JSONObject(new String(response));
                // Only "200" opens the payment page. Codes other than "200" and "305" are ignored
                // silently.
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    String orderSn = jd.getString("order_sn");
                    // The type id is also stored globally under "orderTypeId", in addition to
                    // being passed as an extra.
                    AppContext.set("orderTypeId", type_id);
                    Intent intent = new Intent(getActivity(), ActHtimlActivity.class);
                    intent.putExtra("title", "支付");
                    // The URL is the H5 host plus /app/pay/pay.html with order_sn and price from
                    // the reply. For example, order "A1" with price "30" gives
                    // .../app/pay/pay.html?order_sn=A1&price=30.
                    intent.putExtra("out_url", AppContext.getH5Host() + "/app/pay/pay.html?order_sn=" + orderSn
                            + "&price=" + jd.getString("price"));
                    intent.putExtra("type_id", type_id);
                    intent.putExtra("orderSn", orderSn);
                    startActivity(intent);
                } else if (jo.getString("resultCode").equals("305")) {
                    // On "305" a new token is requested and login opens with "BUY" and the type
                    // id. The order request is not retried here.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    UIHelper.showLoginActivity(getActivity(), "BUY", type_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in onCreateView. It runs before super.onDestroy, while
        // getActivity() still returns the host.
        getActivity().unregisterReceiver(couponReceiver);
        super.onDestroy();
    }
}
