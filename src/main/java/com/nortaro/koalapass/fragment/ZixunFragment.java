/*
 * Shows a paged list of articles from KoalaApi.newGetList and opens ZixunXqActivity for a tapped
 * row. Each reply's items are appended to the shared jsonArray, which ZixunAdapter reads directly
 * for its count and rows, while a page-1 reply replaces the array. Pulling at the bottom advances
 * page and asks for the next pageSize items, and mHandler1 steps page back when a request fails.
 * With no connection an error image replaces the list until it is tapped while online. typeID is
 * read from AppContext under "koalaflag" at creation and before each pull.
 */
package com.nortaro.koalapass.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.ZixunXqActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZixunFragment extends BaseFragment {
    /**
     * Created on the first non-empty reply and reused afterwards; notifyDataSetChanged then picks
     * up rows appended to jsonArray.
     */
    ZixunAdapter zixunAdapter;
    PullToRefreshListView zixunList;
    ImageView wwl;
    /**
     * Items asked per request; with 5, pages 1, 2 and 3 cover items 1 to 15 in that order.
     */
    int pageSize = 5;
    /**
     * Page last requested; mHandler1 compares it with 1 to tell a first page from a follow-up.
     */
    int page = 1;
    View view;
    /**
     * Limits the error image's tap handler to a single request.
     */
    private boolean isFirst=true;
    String typeID;
    Drawable drawable;
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error("11111" + new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    askedAgain = false;
                    // A page-1 reply replaces everything loaded before, so recreating the view and
                    // reloading does not duplicate rows.
                    if (page == 1) {
                        jsonArray = new JSONArray();
                    }
                    // An empty or literal "null" resultData ends loading; page stays advanced, so
                    // the next pull asks for the page after it.
                    if (jo.getString("resultData").equals("null") || jo.getString("resultData").equals("")) {
                        zixunList.onRefreshComplete();
                        AppContext.showToastShort("没有更多记录");
                    } else {
                        JSONArray json = jo.getJSONArray("resultData");
                        // Appended in reply order; a 5-item page 2 after a 5-item page 1 gives 10
                        // rows, the new ones at indices 5 to 9.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jd = json.getJSONObject(i);
                            jsonArray.put(jd);
                        }
                        if (zixunAdapter == null) {
                            zixunAdapter = new ZixunAdapter(getActivity());
                            zixunList.setAdapter(zixunAdapter);
                        }
                        zixunAdapter.notifyDataSetChanged();
                        zixunList.onRefreshComplete();
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // A page that is not asked again is given back, as a failed one is.
                    if (!tokenThen(() -> KoalaApi.newGetList(typeID, page, pageSize, mHandler1)) && page > 1) {
                        page--;
                    }
                } else if (jo.getString("resultCode").equals("204")) {
                    // A page that is not asked again is given back, as a failed one is.
                    if (!tokenThen(() -> KoalaApi.newGetList(typeID, page, pageSize, mHandler1)) && page > 1) {
                        page--;
                    }
                }
                // Runs for every parsed reply whatever its resultCode, so the pull indicator is
                // always stopped once a reply is read.
                zixunList.onRefreshComplete();
            } catch (JSONException e) {
                // A reply that cannot be parsed only stops the indicator; page is not stepped back
                // here.
                zixunList.onRefreshComplete();
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            // A failed pull gives its page back, so the next pull asks for it again.
            if (page > 1) {
                page--;
            }
            zixunList.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.zixun_page, container, false);
        }
        // Reset on every view creation, so coming back to this fragment reloads from the first
        // page.
        page = 1;
        zixunList = (PullToRefreshListView) view.findViewById(R.id.zixunList);
        // Stored as an int with default 1 and turned into text for the request, so 1 becomes "1".
        typeID = AppContext.get("koalaflag", 1) + "";
        wwl = (ImageView) view.findViewById(R.id.wwl);
        zixunList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplication(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                if (TDevice.hasInternet()) {
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Incremented before the request so mHandler1 sees page above 1 and appends
                    // the reply instead of replacing the list.
                    page++;
                    // Read again so a changed "koalaflag" value applies to later pages too.
                    typeID = AppContext.get("koalaflag", 1) + "";
                    KoalaApi.newGetList(typeID, page, pageSize, mHandler1);
                    if (zixunAdapter != null) {
                        zixunAdapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况!", Toast.LENGTH_SHORT).show();
                    // An offline pull sends no request and leaves page unchanged; the indicator is
                    // stopped one second later.
                    zixunList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            zixunList.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        // Only pulling up from the end triggers onRefresh, so the list loads more rows rather than
        // refreshing from the top.
        zixunList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListView actualListView = zixunList.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions from the inner list run one ahead of the array index, so position
                    // 1 reads entry 0; if any key below is absent, getString throws and no
                    // activity starts.
                    JSONObject job = jsonArray.getJSONObject(position - 1);
                    Intent intent = new Intent(getActivity(), ZixunXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", job.getString("id"));
                    bundle.putString("type", job.getString("type"));
                    bundle.putString("out_url", job.getString("out_url"));
                    bundle.putString("share_img", job.getString("share_img"));
                    bundle.putString("share_title", job.getString("share_title"));
                    bundle.putString("share_intro", job.getString("share_intro"));
                    bundle.putString("share_url", job.getString("share_url"));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The cached view may still belong to an earlier container; detaching it lets the host
        // attach it again without a second parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Only the online path requests data; offline, the list stays hidden until the error image
        // is tapped.
        if (TDevice.hasInternet()) {
            wwl.setVisibility(View.GONE);
            zixunList.setVisibility(View.VISIBLE);
            KoalaApi.newGetList(typeID, page, pageSize, mHandler1);
        } else {
        	drawable = getResources().getDrawable(R.mipmap.ic_networkerror1);
            wwl.setImageDrawable(drawable);
            wwl.setVisibility(View.VISIBLE);
            zixunList.setVisibility(View.GONE);
            view.invalidate();
        }
        wwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while offline do nothing, so the error image stays until a tap finds a
                // connection; later taps only swap the views back.
                if (TDevice.hasInternet()) {
                    if(isFirst)
                    {
                        KoalaApi.newGetList(typeID, page, pageSize, mHandler1);
                        isFirst=false;
                    }
                    zixunList.setVisibility(View.VISIBLE);
                    wwl.setVisibility(View.GONE);
                    view.invalidate();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page span covers the time this
        // fragment is resumed.
        MobclickAgent.onPageStart("ZiXunFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZiXunFragment");
    }

    private List<Map<String, Object>> arr = new ArrayList();
    /**
     * Shared store of every loaded item; mHandler1 writes it, and the adapter and the item click
     * listener read it by index.
     */
    private JSONArray jsonArray = new JSONArray();

    class ZixunAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public ZixunAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows jsonArray directly, so appended items appear once
            // notifyDataSetChanged is called.
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from jsonArray by position, so no item object or stable id is offered.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder kept in their tag and skip the findViewById
            // lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.zixun_part, null);
                viewHolder.ztitle = (TextView) convertView.findViewById(R.id.ztitle);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.cout = (TextView) convertView.findViewById(R.id.cort);
                viewHolder.sj = (TextView) convertView.findViewById(R.id.sj);
                viewHolder.topImg = (ImageView) convertView.findViewById(R.id.topImg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject object = jsonArray.getJSONObject(position);
                viewHolder.ztitle.setText(object.getString("title"));
                viewHolder.desc.setText(object.getString("description"));
                viewHolder.cout.setText("浏览:\t" + object.getString("read_nums"));
                viewHolder.sj.setText(object.getString("create_time"));
                // Both branches set visibility, because a recycled row may still show the marker
                // from an earlier item.
                if (object.getString("is_top").equals("1")) {
                    viewHolder.topImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.topImg.setVisibility(View.GONE);
                }
                // Loaded with the application context, so Glide ties the request to the
                // application rather than this fragment; the placeholder shows until the image
                // arrives.
                Glide.with(AppContext.getInstance())
                        .load(object.getString("img_url")).placeholder(R.drawable.course_placeholder).crossFade().into(viewHolder.pic);

            } catch (JSONException e) {
                // A missing key stops filling the row at that point, so a recycled row keeps the
                // rest of its earlier item's text.
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views; cout is bound to R.id.cort.
     */
    class ViewHolder {
        TextView ztitle;
        TextView desc;
        ImageView pic, topImg;
        TextView cout;
        TextView sj;
    }
}
