/*
 * Group-buy payment screen. On creation it reads the group_buying_id extra and requests the
 * group's title and price, which infoHandler writes into two text views. Tapping the pay button
 * sends a pay request with the same id. payHandler reads the result, broadcasts a refresh action
 * and opens MemberServiceActivity with the success or failure type. The screen closes itself only
 * after a successful payment, so a failed one leaves it open to retry.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述    团购支付界面：显示团购标题和团购价，支付后按结果打开支付成功或失败页，并通知团购界面刷新
 */
public class TuanGouPaymentActivity extends Activity {

    ImageView retBack;
    TextView zixunText;
    TextView titleView;
    TextView discountView;
    TextView payButton;
    String group_buying_id;
    /**
     * Action string of the refresh broadcast. Receivers must register for exactly this text to
     * hear about payment results.
     */
    final String REFLUSH_SYSTEM_MESSAGE = "refulush_System_Message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuan_payment_page);
        // Null if the extra is absent. The same value is passed to both the info and the pay
        // request.
        group_buying_id = getIntent().getStringExtra("group_buying_id");
        retBack = (ImageView) findViewById(R.id.retBack);
        retBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zixunText = (TextView) findViewById(R.id.zixunText);
        zixunText.setText("团购支付");
        titleView = (TextView) findViewById(R.id.tbiaoti);
        discountView = (TextView) findViewById(R.id.djz);
        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap issues a separate pay request and the result is handled by payHandler.
                KoalaApi.payGroupBuying(group_buying_id, payHandler);
            }
        });
        // Info is requested once at creation. The title and price views stay as laid out until the
        // reply arrives, and stay that way on failure because onFailure here does nothing.
        KoalaApi.getGroupBuyingInfo(group_buying_id, infoHandler);
    }

    protected AsyncHttpResponseHandler infoHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jo = new JSONObject(new String(response));
                // Any resultCode other than "200" leaves the views unchanged. A missing key throws
                // JSONException, which is caught and only printed.
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    titleView.setText(jd.getString("group_title"));
                    discountView.setText(jd.getString("discount"));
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
     * "pay_status"为"1"时支付成功，其他为未支付
     */
    protected AsyncHttpResponseHandler payHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    // Only the exact string "1" counts as paid. Any other value, such as "0" or
                    // "2", leads to the failure page.
                    boolean paid = jo.getJSONObject("resultData").getString("pay_status").equals("1");
                    // Sent for both outcomes, before the result screen opens.
                    sendBroadcast(new Intent(REFLUSH_SYSTEM_MESSAGE));
                    Intent intent = new Intent(TuanGouPaymentActivity.this, MemberServiceActivity.class);
                    intent.putExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE,
                            paid ? MemberServiceActivity.TUAN_MEMBER_PAY_SUCCESS : MemberServiceActivity.TUAN_MEMBER_PAY_FAIL);
                    startActivity(intent);
                    // After a failed payment this screen stays under the result page, so going
                    // back returns here.
                    if (paid) {
                        finish();
                    }
                } else {
                    // A non-200 resultCode shows a toast and opens no result page.
                    AppContext.showToastShort("支付失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Network-level failure, as opposed to a server reply with a non-200 code.
            AppContext.showToastShort("请检测您的网络连接是否正常");
        }
    };
}
