/*
 * Shows the details of a single message. The fragment inflates its layout, binds the three text
 * views, then reads a message id from the host activity's intent and asks the server for that
 * message, showing a toast instead when there is no connection. The shared response handler parses
 * the JSON reply. Only for resultCode "200" does it fill in the title and the content, plus a
 * creation time that is shortened by comparing it with the current time. Failed requests are
 * ignored, and JSON errors are only printed.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsMessageFragment extends BaseFragment {

    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tv_content)
    TextView tv_content;
    @InjectView(R.id.tv_des)
    TextView tv_des;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_details, container,
                false);
        // Injection must happen before initView, because the response handler started there writes
        // into tv_title, tv_content and tv_des.
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {

        // Requires the activity to have been started with extras, since getExtras() returns null
        // otherwise and this line would throw.
        String msgId = getActivity().getIntent().getExtras().getString("msgId");
        // When offline no request is sent, so the text views keep whatever the layout gives them.
        if (TDevice.hasInternet()) {
            KoalaApi.detailsMessage(mHandler, msgId);
        } else {
            AppContext.showToast("网络异常");
        }
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // new String(bytes) decodes the body with the platform default charset, and the JSON
            // parse below does the same.
            Log.i("message1", new String(bytes));
            try {
                JSONObject jsonObject = new JSONObject(new String(bytes));
                // Any other resultCode leaves the views untouched, and a missing key throws a
                // JSONException that is caught below.
                if(jsonObject.getString("resultCode").equals("200")){
                    JSONObject jsonObjectData = jsonObject.getJSONObject("resultData");
                    // The current time is formatted in the same layout as create_time, so the same
                    // fixed character ranges apply to both: year 0-4, month 5-7, day 8-10, hour
                    // 11-13, minute 14-16.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String timeNow = simpleDateFormat.format(new Date());
                    String nowYear = timeNow.substring(0,4);
                    String nowMonth = timeNow.substring(5,7);
                    String nowDay = timeNow.substring(8,10);
                    String nowHour = timeNow.substring(11,13);
                    String nowMinute = timeNow.substring(14,16);
                    // Assumes create_time follows that layout, because a shorter string makes
                    // substring throw StringIndexOutOfBoundsException, which the JSONException
                    // catch does not handle.
                    String createTimeYear = jsonObjectData.getString("create_time").substring(0,4);
                    String createTimeMonth = jsonObjectData.getString("create_time").substring(5,7);
                    String createTimeDay = jsonObjectData.getString("create_time").substring(8,10);
                    String createTimeHour = jsonObjectData.getString("create_time").substring(11,13);
                    String createTimeMinute = jsonObjectData.getString("create_time").substring(14,16);
                    // Same day: time only; same year: month, day and time; otherwise the date only
                    if(createTimeYear.equals(nowYear)){
                        if(createTimeMonth.equals(nowMonth)){
                            if(createTimeDay.equals(nowDay)){
                                // The hour and minute comparisons lead to the same output on every
                                // branch, so any same-day value shows substring(11), i.e.
                                // "HH:mm:ss".
                                if(createTimeHour.equals(nowHour)){
                                    if(createTimeMinute.equals(nowMinute)){
                                        tv_des.setText(jsonObjectData.getString("create_time").substring(11));
                                    }else {
                                        tv_des.setText(jsonObjectData.getString("create_time").substring(11));
                                    }
                                }else {
                                    tv_des.setText(jsonObjectData.getString("create_time").substring(11));
                                }
                            }else{
                                // Characters 5 to 15 give "MM-dd HH:mm".
                                tv_des.setText(jsonObjectData.getString("create_time").substring(5,16));
                            }
                        }else{
                            tv_des.setText(jsonObjectData.getString("create_time").substring(5,16));
                        }
                    }else {
                        // Characters 0 to 9 give "yyyy-MM-dd".
                        tv_des.setText(jsonObjectData.getString("create_time").substring(0,10));
                    }

                    tv_title.setText(jsonObjectData.getString("title"));
                    tv_content.setText(jsonObjectData.getString("content"));
                }
            } catch (JSONException e) {
                // A parse error here can leave tv_des already updated while the title and content
                // stay unchanged.
                e.printStackTrace();
            }
        }

        // Failed requests do nothing, so no toast is shown and the views keep their layout text.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

        }

    };
}
