/*
 * Shows a paged list of system messages fetched from the server and lets the user open, mark read
 * or delete them. Every page response goes through mHandler, which appends to the shared mData
 * list, so each reload path (initView, invaData and the broadcast receiver) clears mData first.
 * Pull-to-refresh and load-more both wait 2000 ms on mHandler2 and share the update flag, so only
 * one of them is pending at a time. A receiver registered in onCreate and removed in onDestroy
 * reloads the list when a matching broadcast arrives. When the device is offline, the first load
 * waits until the iv_name image is tapped while a connection exists.
 */
package com.nortaro.koalapass.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.MessageAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Message;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:系统消息
 */
public class SystemMessageFragment extends BaseFragment implements
        XListView.IXListViewListener {
    /**
     * Created and registered with the host activity in onCreate and unregistered in onDestroy, so
     * it listens for the fragment's whole life rather than only while the view exists.
     */
    private MesssageReceiver messsageReceiver;

    private class MesssageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // isEmpty covers both a missing and an empty extra, so only an extra equal to "msg"
            // triggers a reload; other broadcasts on this action are ignored.
            if (!TextUtils.isEmpty(message) && message.equals("msg")) {
                // Clears before refetching because mHandler appends to mData instead of replacing
                // it, and starts the paging over.
                mData.clear();
                pageIndex = 1;
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                // Passes only the "0" argument, unlike the other reloads, which also pass the page
                // size.
                KoalaApi.showMessage(mHandler, "0");
            }
        }
    }


    /**
     * Set by the generated view injector when onCreateView calls ButterKnife.inject, and null
     * before that.
     */
    @InjectView(R.id.lv_message)
    XListView lvMessage;
    /**
     * Stays null until the first non-empty page arrives in mHandler, which is why the reload paths
     * check it before notifying.
     */
    MessageAdapter messageAdapter;
    /**
     * Shown only while offline; tapping it retries the first load.
     */
    private ImageView iv_name;
    private View view;

    /**
     * Holds every loaded page in list order; the click handlers index into it with a one-row
     * offset.
     */
    public List<Message> mData = new ArrayList<Message>();   //消息list
    private int pageSize = 13;  // 每页数据
    /**
     * geneItems increments this before each request, so the first load-more asks for page 2; every
     * reload sets it back to 1.
     */
    private int pageIndex = 1;  // 页码

    /**
     * False while a delayed refresh or load-more is pending, so pulls during the 2000 ms wait are
     * dropped rather than queued; the runnable sets it back to true after sending its request.
     */
    public Boolean update = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messsageReceiver = new MesssageReceiver();
        getActivity().registerReceiver(messsageReceiver, new IntentFilter(ACTIION_MESSAGE));
    }



    // 开启广播接受者的特定Action，广播接受者接收到特定action的广播即可更新消息列表
    final String ACTIION_MESSAGE = "action_Message";
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same activity it was registered on in onCreate.
        getActivity().unregisterReceiver(messsageReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field so the retry listener can pass it to initView later.
        view = inflater.inflate(R.layout.fragment_system_message, container, false);
        ButterKnife.inject(this,view);
        iv_name = (ImageView) view.findViewById(R.id.iv_name);
        // Offline, initView is skipped, so no request is sent and no item click listeners exist
        // until a later tap finds a connection.
        if (TDevice.hasInternet()){
            iv_name.setVisibility(View.GONE);
            initView(view);
        }else {
            iv_name.setVisibility(View.VISIBLE);
        }
        iv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the image after a successful check keeps it from being tapped again, so
                // initView does not run twice from here while it stays hidden.
                if (TDevice.hasInternet()){
                    iv_name.setVisibility(View.GONE);
                    initView(view);
                }else {
                    iv_name.setVisibility(View.VISIBLE);
                    AppContext.showToast("网络异常");
                }
            }
        });
        // Enables the load-more footer; pulls on the list call back onRefresh and onLoadMore
        // through the listener set next.
        lvMessage.setPullLoadEnable(true);
        lvMessage.setXListViewListener(this);
        // Created here on the UI thread, so the delayed runnables in onRefresh and onLoadMore run
        // on that thread and can update the views.
        mHandler2 = new Handler();
        return view;
    }


    /**
     * 从网络读取更新数据
     */
    public void invaData(){
        // Clearing and resetting the page before the request stops the appending mHandler from
        // mixing the new first page with old rows; the notify empties the visible list until the
        // response arrives.
        mData.clear();
        pageIndex = 1;
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        // Sends the page size but no page index.
        KoalaApi.showMessage(mHandler,"0",String.valueOf(pageSize));
    }
    /**
     * Runs from onCreateView when online, or later from the retry tap; it clears mData before
     * requesting because mHandler only appends, then attaches the item listeners.
     */
    @Override
    public void initView(View view) {
        mData.clear();
        KoalaApi.showMessage(mHandler,"0",String.valueOf(pageSize));
//        与服务器进行交互实现删除该条消息的包含关系
        lvMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                // The dialog has a single item, so the click handler does not check which.
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[] { "删除该条消息记录" },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (TDevice.hasInternet()){
                                            // List positions are one ahead of mData, so position 1
                                            // maps to mData.get(0).
                                            Message message =  mData.get(position - 1);
                                            // The row is removed locally right away; mHandler3
                                            // only reports the server's answer in a toast, so the
                                            // list does not wait for that answer.
                                            KoalaApi.deleteMessage(mHandler3,message.getId());
                                            mData.remove(position -1 );
                                            messageAdapter.notifyDataSetChanged();
                                        }else{
                                            AppContext.showToast("网络异常");
                                        }

                                    }
                                }).show();

                return true;
            }
        });
        // A tap opens the details screen, tells the server through mHandler1 that the message was
        // read, and stores "1" under readMessage in AppContext.
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-row offset as the long-click handler.
                Message message = mData.get(position - 1);
                UIHelper.showMessageDetails(getActivity(),message.getId());
                KoalaApi.readMessage(mHandler1,message.getId());
                AppContext.set("readMessage", "1");
            }
        });
    }
    /**
     * Asks for the next page; with pageIndex at 1 after a reload, this requests page "2" with size
     * "13".
     */
    private void geneItems() {
        pageIndex ++ ;
        KoalaApi.showMessage(mHandler,"0",String.valueOf(pageIndex),String.valueOf(pageSize));
    }

    /**
     * Stops both indicators, whichever was active; it is called right after a request is sent, not
     * when the response comes back.
     */
    private void onLoad() {
        lvMessage.stopRefresh();
        lvMessage.stopLoadMore();
    }

    private Handler mHandler2;

    /**
     * Ignored while update is false; otherwise, after 2000 ms, reloads page one, stops the
     * indicators and shows the success toast once the request is sent, before any response.
     */
    @Override
    public void onRefresh() {
        if (update)
        {
            update = false;
            mHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                // Reloads the first page, ends the refresh and load-more indicators and shows a
                // toast.
                invaData();
                onLoad();
                AppContext.showToast("消息更新成功");
                update = true;
            }
        }, 2000);
    }
}

    /**
     * Uses the same guard and 2000 ms delay as onRefresh, but fetches the next page through
     * geneItems and shows no toast.
     */
    @Override
    public void onLoadMore() {
        if (update){
            update = false;
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                geneItems();
                onLoad();
                update = true;
            }
        }, 2000);
    }
}

    /**
     * Handles every page request. Items from resultData are appended to mData; the first page sets
     * a new MessageAdapter and later ones notify it. An empty array shows "no more messages", and
     * a resultCode other than "200" leaves the list unchanged.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        // A missing resultCode or resultData, or an item missing id, title, des, is_read or
        // create_time, throws JSONException and shows the no-more toast; items parsed before the
        // bad one stay in mData.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.i("message1",new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")){
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    if (jsonArray.length()>0){
                        for (int i = 0; jsonArray.length()>i; i++){
                            JSONObject jd = jsonArray.getJSONObject(i);
                            Message message  = new Message(jd.getString("id"),
                                    jd.getString("title"),
                                    jd.getString("des"),
                                    jd.getString("is_read"),
                                    jd.getString("create_time"));
                            mData.add(message);
                        }
                        // At least one item was just added, so mData is not empty here and the
                        // branch depends only on whether the list has an adapter yet.
                        if (mData.size() != 0 && lvMessage.getAdapter() != null) {
                            // Later pages keep the list where the user scrolled to.
                            messageAdapter.notifyDataSetChanged();
                        } else if (mData.size() != 0){
                            messageAdapter = new MessageAdapter(getActivity(),mData,lvMessage);
                            if (messageAdapter != null) {
                                lvMessage.setAdapter(messageAdapter);
                            }
                        }
                    }else {
                        AppContext.showToast("暂无更多消息");
                    }
                }
            } catch (JSONException e) {
                AppContext.showToast("暂无更多消息");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Network failures are only logged with the status code; mData and the adapter stay as
            // they were.
            Log.i("message1",statusCode+"");
        }
    };

    /**
     * Reply to the mark-read request sent when an item is tapped; the body is logged and parsed,
     * and the list is left as is.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.i("message1",new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")){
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
     * Reply to the delete request from the long-click dialog: resultCode "200" shows the success
     * toast, any other code or an unparsable body shows the failure toast, and a network failure
     * shows nothing.
     */
    protected AsyncHttpResponseHandler mHandler3 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")){
                    AppContext.showToast("删除成功");
                }else{
                    AppContext.showToast("删除失败");
                }
            } catch (JSONException e) {
                AppContext.showToast("删除失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };


}
