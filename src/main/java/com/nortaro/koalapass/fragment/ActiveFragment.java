/*
 * Shows a list of activities loaded as a JSON array and opens a different screen depending on the
 * tapped item's type. When the device has internet, onCreateView requests the list through
 * KoalaApi.newAtiveList; otherwise it shows the myw error image as a retry button. mHandler1
 * stores the reply in jsonArray, which ActiveAdapter and the item click listener both read by
 * position. A receiver registered in onCreate and unregistered in onDestroy reloads the list on
 * broadcast, and a type "1" tap calls KoalaApi.Judge, whose reply mHandler turns into one of four
 * screens.
 */
package com.nortaro.koalapass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.ActHtimlActivity;
import com.nortaro.koalapass.ui.HongBaoActivity;
import com.nortaro.koalapass.ui.LibaoActivity;
import com.nortaro.koalapass.ui.TuanGouActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveFragment extends BaseFragment {
    View view;
    /**
     * Shared by ActiveAdapter and the click listener. It stays null until the first successful
     * list reply, and the adapter is only created after it has been set.
     */
    JSONArray jsonArray;
    ListView acList;
    ImageView myw;

    ActiveAdapter activeAdapter;
    Drawable drawable;
    /**
     * Senders must use this action and also put the extra "rsh" with the value "rsh"; otherwise
     * the receiver ignores the broadcast.
     */
    public static final String ACTION_REFULASH_COURSE = "action.refulash.course";
    /**
     * Handles the KoalaApi.Judge reply that follows a type "1" tap.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // A reply that arrives after the fragment has left its activity is dropped, because
            // every branch below needs getActivity().
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    // This inner try swallows every exception, so a resultData without a status
                    // stores nothing and opens no screen.
                    try {
                        JSONObject jd = jo.getJSONObject("resultData");
                        // The status is stored before the switch, so it is kept even when it
                        // matches none of the cases.
                        AppContext.set("status",jd.getString("status"));
                        // Each of the strings "-1", "0", "1" and "2" opens its own UIHelper
                        // screen; any other value opens nothing.
                        switch (jd.getString("status")) {
                            case "-1":
                                UIHelper.showMyPartner(getActivity());
                                break;
                            case "0":
                                UIHelper.showFail(getActivity());
                                break;
                            case "1":
                                UIHelper.showSuccess(getActivity());
                                break;
                            case "2":
                                UIHelper.showExamine(getActivity());
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Network failures are ignored: no toast appears and no screen opens.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        }
    };
    RuflushCourseReceiver receiver;
    /**
     * Reads the fragment's jsonArray field directly instead of holding its own copy of the data.
     */
    class ActiveAdapter extends BaseAdapter {
        LayoutInflater inflater;

        ActiveAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // This would throw if jsonArray were null, but mHandler1 only builds this adapter
            // after assigning the array.
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the click listener reads jsonArray by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.active_part, null);
                viewHolder = new ViewHolder();
                viewHolder.pic = (ImageView) convertView
                        .findViewById(R.id.pic);
                viewHolder.ltitle = (TextView) convertView.findViewById(R.id.ttitle);
                viewHolder.ltime = (TextView) convertView.findViewById(R.id.ltime);
                viewHolder.tmImg = (ImageView) convertView.findViewById(R.id.tmImg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A missing key throws JSONException, which is caught below and stops binding that row
            // at the field that failed.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                Glide.with(AppContext.getInstance()).load(jsonObject.getString("img_url")).placeholder(R.drawable.course_placeholder).crossFade().into(viewHolder.pic);
                viewHolder.ltitle.setText(jsonObject.getString("title"));
                // An empty countdown hides both the time text and its icon; otherwise both are
                // shown. Setting visibility in both branches stops a recycled row from carrying
                // over the previous row's state.
                if (jsonObject.getString("countdown").equals(null) || jsonObject.getString("countdown").equals("")) {
                    viewHolder.ltime.setVisibility(View.GONE);
                    viewHolder.tmImg.setVisibility(View.GONE);
                } else {
                    viewHolder.ltime.setText(jsonObject.getString("countdown"));
                    viewHolder.ltime.setVisibility(View.VISIBLE);
                    viewHolder.tmImg.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Handles the activity list response, both for the first load and for broadcast reloads. A
     * reply that arrives after the fragment has left its activity is dropped.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            if (getActivity() == null) {
                return;
            }
            TLog.error("11111" + new String(response));

            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    askedAgain = false;
                    // An empty or "null" resultData only shows a toast and leaves the adapter as
                    // it is, so any earlier list stays on screen.
                    if (jo.getString("resultData").equals("null") || jo.getString("resultData").equals("")) {
                        AppContext.showToastShort("没有记录");
                    } else {
                        // getJSONArray throws if resultData is not an array; the catch below then
                        // leaves the list unchanged.
                        jsonArray = jo.getJSONArray("resultData");
                        // A new adapter is set on each success rather than notifying the old one,
                        // so the list rebuilds and scrolls back to the top.
                        activeAdapter = new ActiveAdapter(getActivity());
                        acList.setAdapter(activeAdapter);
                    }

                } else if (jo.getString("resultCode").equals("305")) {
                    // Codes 305 and 204 both run tokenThen with a retry of the same request and
                    // the same handler, so the retried reply passes through this method again.
                    tokenThen(() -> KoalaApi.newAtiveList(mHandler1, "" + AppContext.get("koalaflag", 1)));
                } else if (jo.getString("resultCode").equals("204")) {
                    tokenThen(() -> KoalaApi.newAtiveList(mHandler1, "" + AppContext.get("koalaflag", 1)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Failures are dropped: the list keeps its previous content and the error image is not
        // shown.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        receiver = new RuflushCourseReceiver();
        // The receiver is registered on the hosting Activity, so it outlives recreation of this
        // fragment's view; onDestroy unregisters it from that same Activity.
        getActivity().registerReceiver(receiver, new IntentFilter(ACTION_REFULASH_COURSE));
    }


    private class RuflushCourseReceiver extends BroadcastReceiver {  //广播方式刷新活动列表

        @Override
        public void onReceive(Context context, Intent intent) {
            String a = intent.getStringExtra("rsh");
            // TextUtils.isEmpty guards against a missing extra before the equals check runs.
            if (!TextUtils.isEmpty(a) && a.equals("rsh")) {
                Log.d("CourseDirFragment", "刷新数据");
                // Unlike onCreateView, this reload does not check for internet first.
                KoalaApi.newAtiveList(mHandler1, "" + AppContext.get("koalaflag", 1));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate; leaving the receiver registered would keep
        // delivering broadcasts to a destroyed fragment.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.active_page, container, false);
        myw = (ImageView) view.findViewById(R.id.myw);
        acList = (ListView) view.findViewById(R.id.acList);
        // Each tap reads the item at that position from jsonArray and branches on its type string;
        // types other than "1", "2", "3", "4", "5" and "7" do nothing.
        acList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//活动点击事件
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(position);
                    String type = jsonObject.getString("type");
                    Intent intentac;
                    Bundle bundleac;
                    switch (type) {
                        case "1":
                            MobclickAgent.onEvent(getContext(), "partner2");
                            // Type "1" sends a signed-out user to login with the tag "avatar"; for
                            // a signed-in user it calls KoalaApi.Judge, whose reply mHandler
                            // handles.
                            if (AppContext.getInstance().isSignIn()==false) {
                                AppContext.showToastShort(R.string.pleaseSign);
                                UIHelper.showLoginActivity(getActivity(), "avatar");
                            }else{
                                KoalaApi.Judge(mHandler);
                            }
                            break;
                        case "2":
                            MobclickAgent.onEvent(getContext(), "invite");
                            if (AppContext.getInstance().isSignIn()==false) {
                                AppContext.showToastShort(R.string.pleaseSign);
                                UIHelper.showLoginActivity(getActivity(), "myinvite");
                                // return here ends onItemClick, which has the same effect as break
                                // because nothing follows the switch.
                                return;
                            }
                            UIHelper.showMyInvite(getActivity());
                            break;
                        case "3":
                            MobclickAgent.onEvent(getContext(), "sendwallet2");
                            if (AppContext.getInstance().isSignIn()==false) {
                                AppContext.showToastShort(R.string.pleaseSign);
                                UIHelper.showLoginActivity(getActivity(), "avatar");
                                return;
                            }
                            // Besides sign-in, type "3" needs internet before HongBaoActivity
                            // opens; otherwise only a toast is shown.
                            if (!TDevice.hasInternet()) {
                                Toast toast = Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                Intent qbIntent = new Intent(getActivity(), HongBaoActivity.class);
                                startActivity(qbIntent);
                            }
                            break;
                        case "4":
                            if (AppContext.getInstance().isSignIn()==false) {
                                AppContext.showToastShort(R.string.pleaseSign);
                                UIHelper.showLoginActivity(getActivity(), "avatar");
                                return;
                            }
                            Intent lbIntent = new Intent(getActivity(), LibaoActivity.class);
                            startActivity(lbIntent);
                            break;
                        case "5":
                            // Type "5" needs no sign-in and passes the item's title and out_url.
                            intentac = new Intent(getActivity(), ActHtimlActivity.class);
                            bundleac = new Bundle();
                            bundleac.putString("title", jsonObject.getString("title"));
                            bundleac.putString("out_url", jsonObject.getString("out_url"));
                            intentac.putExtras(bundleac);
                            // Started through the Activity with request code 1, so the result
                            // arrives in the Activity's onActivityResult rather than this
                            // fragment's.
                            getActivity().startActivityForResult(intentac, 1);
                            break;
                        case "7":
                            if (AppContext.getInstance().isSignIn()==false) {
                                AppContext.showToastShort(R.string.pleaseSign);
                                UIHelper.showLoginActivity(getActivity(), "avatar");
                               } else {
                                // Once the user is signed in, type "7" passes the title and
                                // group_buying_id to TuanGouActivity.
                                intentac = new Intent(getActivity(), TuanGouActivity.class);
                                bundleac = new Bundle();
                                bundleac.putString("title", jsonObject.getString("title"));
                                bundleac.putString("group_buying_id", jsonObject.getString("group_buying_id"));
                                intentac.putExtras(bundleac);
                                getActivity().startActivity(intentac);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The first load runs only when there is internet; otherwise myw shows the network error
        // image and acts as a retry button.
        if (TDevice.hasInternet()) {
            // The koalaflag value from AppContext is turned into a String by concatenation, and
            // every request in this class builds it the same way.
            KoalaApi.newAtiveList(mHandler1, "" + AppContext.get("koalaflag", 1));
            myw.setVisibility(View.GONE);
            // Clearing the drawable means the hidden view no longer holds the error image.
            myw.setImageDrawable(null);
        } else {
            myw.setVisibility(View.VISIBLE);
            drawable = getResources().getDrawable(R.mipmap.ic_networkerror1);
            myw.setImageDrawable(drawable);
            myw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the device is still offline does nothing and leaves the error
                    // image in place.
                    if (TDevice.hasInternet()) {
                        KoalaApi.newAtiveList(mHandler1, "" + AppContext.get("koalaflag", 1));
                        myw.setVisibility(View.GONE);
                        myw.setImageDrawable(null);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so each period while
        // the fragment is resumed is counted under one page.
        MobclickAgent.onPageStart("ActiveFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActiveFragment");
    }

    /**
     * One instance per inflated active_part row, stored as that row's tag.
     */
    class ViewHolder {
        TextView ltitle;
        ImageView pic;
        TextView ltime;
        ImageView tmImg;
    }
}
