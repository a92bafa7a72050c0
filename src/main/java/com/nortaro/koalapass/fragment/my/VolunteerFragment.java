/*
 * Shows the user's saved volunteer entries by requesting KoalaApi.Collection with "2" and turning
 * each row of the JSON reply into a Collection bean in mData, which then backs a new
 * VolunteerAdapter. Tapping a row hands that bean's fields to UIHelper.Position, stores the
 * Collection flag and finishes the activity. Both invaData and messages sent to tHandler clear
 * mData and request the data again.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.nortaro.koalapass.adapter.VolunteerAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Collection;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerFragment extends BaseFragment {

    @InjectView(R.id.iv_volunteer)
    ListView ivVolunteer;
    /**
     * The response handler, the click listener and both reload paths all share this list, and list
     * positions index into it directly.
     */
    private List<Collection> mData = new ArrayList<>();
    AppContext appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_volunteer, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        ivVolunteer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getActivity().getIntent().getExtras().getString("School");
                // Every value passed comes from the Collection at the tapped position. After
                // navigating, the Collection flag is set to 9 in AppContext and the hosting
                // activity is finished.
                UIHelper.Position(getActivity(), mData.get(position).getPosition_id(), mData.get(position).getSchool_name(), mData.get(position).getPro_id(), mData.get(position).getPro_name(), mData.get(position).getPro_code());
                AppContext.set("Collection", "9");
                getActivity().finish();
            }

        });
        appContext = AppContext.getInstance();
        // Registering tHandler on the application instance lets other code trigger a reload of
        // this list by sending that handler a message.
        appContext.toolsHander = tHandler;
        return view;
    }

    /**
     * Empties the list, tells any adapter already attached to redraw, then requests the data again
     * so that the response refills mData.
     */
    public void invaData() {
        mData.clear();
        if (ivVolunteer.getAdapter() != null) ((VolunteerAdapter) ivVolunteer.getAdapter()).notifyDataSetChanged();
        KoalaApi.Collection("2", mHandler);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    @Override
    public void initView(View view) {
        // First load. The result arrives later in mHandler.
        KoalaApi.Collection("2", mHandler);

    }

    private List<Map<String, Object>> data;

    private boolean isFirst = true;
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data1) {
            try {
                JSONObject jo = new JSONObject(new String(data1));
                // Only result code 200 is parsed. Its resultData array is turned row by row into
                // Collection beans that are appended to mData.
                if (jo.getString("resultCode").equals("200")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = jo.getJSONArray("resultData");
                        // An empty array leaves the list and adapter untouched. Otherwise a new
                        // VolunteerAdapter over mData replaces any earlier one.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jd = jsonArray.getJSONObject(i);
                                // A row missing any of the five keys throws, which skips the
                                // remaining rows and the adapter update, because the inner catch
                                // swallows it.
                                Collection collection = new Collection(jd.getString("school_id"), jd.getString("school_name"), jd.getString("pro_code"), jd.getString("pro_name"), jd.getString("pro_id"));
                                mData.add(collection);
                            }
                            ListView actualListView = ivVolunteer;
                            VolunteerAdapter adapter = new VolunteerAdapter(getActivity(), mData, actualListView);
                            if (adapter != null) {
                                ivVolunteer.setAdapter(adapter);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else if (jo.getString("resultCode").equals("203") && (AppContext.get("position", "").equals("0"))) {
                    // Code 203 shows the no-data toast only when the stored position value is "0".
                    Toast.makeText(getContext(), "暂无志愿收藏数据", Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * This is built with the no-argument Handler constructor, so it runs messages on the Looper of
     * the thread that constructs the fragment. Any message clears mData and reloads, the same as
     * invaData.
     */
    Handler tHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("gengxin", "qwerty");
            mData.clear();
            if (ivVolunteer.getAdapter() != null) ((VolunteerAdapter) ivVolunteer.getAdapter()).notifyDataSetChanged();
            KoalaApi.Collection("2", mHandler);

        }

        ;
    };

}
