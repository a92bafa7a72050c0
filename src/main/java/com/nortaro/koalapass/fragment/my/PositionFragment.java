/*
 * Shows the user's saved positions in a list. When the view is built, initView sends the
 * collection request with type "3", and mHandler turns the JSON reply into MyCurriculum rows in
 * mData, then installs a new PositionAdapter over them. Tapping a row opens that position's
 * details, stores "9" under "Collection" and finishes the host activity. invaData clears mData and
 * sends the same request again; nHandler only sends it again.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.PositionAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.MyCurriculum;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionFragment extends BaseFragment {
    @InjectView(R.id.iv_position)
    ListView ivPosition;

    /**
     * Backing rows shared by the adapter and the click listener; list positions index straight
     * into it, so it must match what the list shows.
     */
    private List<MyCurriculum> mData = new ArrayList<MyCurriculum>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position, container,
                false);
        // Injection has to come before initView, which uses ivPosition at once.
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                // Only code "200" rebuilds the list; "203" may show a toast, and any other code is
                // ignored. A reply with no resultCode throws JSONException, which is only printed.
                if (jo.getString("resultCode").equals("200")) {
                    // Clearing and then notifying the current adapter keeps the list from showing
                    // stale rows while the new ones are parsed.
                    mData.clear();
                    if (ivPosition.getAdapter() != null) ((PositionAdapter) ivPosition.getAdapter()).notifyDataSetChanged();
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jd = jsonArray.getJSONObject(i);
                            // Each entry becomes a MyCurriculum with the fixed type 201, filled
                            // from position_id, position, code and department, with the last three
                            // values empty; the click listener reads a row back through
                            // getCourse_id and getTitle.
                            MyCurriculum myCurriculum = new MyCurriculum(201, jd.getString("position_id"), jd.getString("position"), jd.getString("code"), jd.getString("department"), "", "", "");
                            mData.add(myCurriculum);
                        }
                        ListView actualListView = ivPosition;
                        // A new adapter is built on every successful load instead of reusing the
                        // old one.
                        PositionAdapter adapter = new PositionAdapter(getActivity(), mData, actualListView);
                        if (adapter != null) {
                            ivPosition.setAdapter(adapter);
                        }
                    } else {
                        // Code 200 with an empty resultData leaves mData empty and shows a toast
                        // instead of setting an adapter.
                        Toast.makeText(getContext(), "暂无收藏数据", Toast.LENGTH_SHORT).show();
                    }
                } else if (jo.getString("resultCode").equals("203")) {
                    // For code 203 the toast appears only when the stored "position" value is "1";
                    // otherwise nothing is shown.
                    if (AppContext.get("position", "").equals("1")) {
                        Toast.makeText(getContext(), "暂无职位收藏数据", Toast.LENGTH_SHORT).show();
                    }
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
    public void initView(View view) {
        // Every request from this fragment uses type "3" and mHandler, so all three reload paths
        // share the same parsing.
        KoalaApi.Collection("3", mHandler);
        ivPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly, so the list and mData must stay in step.
                UIHelper.PositionDetails(getActivity(), mData.get(position).getCourse_id(), mData.get(position).getTitle());
                AppContext.set("Collection","9");
                getActivity().finish();
            }
        });
    }
    /**
     * Empties the visible list at once, then reloads it through the same request and handler.
     */
    public void invaData() {
        mData.clear();
        if (ivPosition.getAdapter() != null) ((PositionAdapter) ivPosition.getAdapter()).notifyDataSetChanged();
        KoalaApi.Collection("3", mHandler);
    }
    /**
     * Any message posted here sends the collection request again without clearing mData first; the
     * code 200 branch of the reply does the clearing.
     */
    Handler nHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            KoalaApi.Collection("3", mHandler);
        }
    };
}
