/*
 * Lists the schools that offer one major, taken from the allproid, allproname and pronamecode
 * intent extras. initView stores the extras in fields, labels the header and sends
 * KoalaApi.MajorID with the major id. mHandler logs the raw body, converts each
 * resultData.schoollist entry into a MyCurriculum, appends it to mData and attaches a
 * PressSchoolAdapter on the first non-empty response. A row click passes the row's values together
 * with the three stored major fields to UIHelper.Position, so those fields must stay set for as
 * long as the list can be clicked.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.PressSchoolAdapter;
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

public class SchoolNameFragment extends BaseFragment {

    @InjectView(R.id.tv_press)
    ListView tvPress;
    @InjectView(R.id.tv_press_major)
    TextView tv_press_major;
    private List<MyCurriculum> mData = new ArrayList<>();
    /**
     * Filled in initView and read again by the click listener, so they are kept as fields rather
     * than locals.
     */
    String proId;
    String proName;
    String proCode;
    private boolean isFirst = true;
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Logs the whole response body at info level before parsing, so responses that fail to
            // parse still appear in the log.
            Log.i("dhfohas", new String(bytes));
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                // Only the string "200" counts as success; anything else, like an empty
                // schoollist, shows the same toast, and a missing key ends in a printed
                // JSONException.
                if (jo.getString("resultCode").equals("200")) {
                    JSONArray jsonArray = jo.getJSONObject("resultData").getJSONArray("schoollist");
                    if (jsonArray.length() > 0) {
                        for (int n = 0; n < jsonArray.length(); n++) {
                            JSONObject jt = jsonArray.getJSONObject(n);
                            // Unlike PressSchoolFragment, each row also carries proname and
                            // pronamecode, leaving three empty strings; the same
                            // PressSchoolAdapter type displays both screens' rows.
                            MyCurriculum myCurriculum = new MyCurriculum(205, jt.getString("schoolid"), jt.getString(
                                    "schoolname"), jt.getString("proname"), jt.getString("pronamecode"), "",
                                    "", "");
                            mData.add(myCurriculum);
                        }
                        // The adapter is created once per fragment instance; later responses only
                        // append to mData.
                        if (isFirst) {
                            ListView actualListView = tvPress;
                            PressSchoolAdapter adapter = new PressSchoolAdapter(getActivity(), mData, actualListView);
                            if (adapter != null) tvPress.setAdapter(adapter);
                            isFirst = false;
                        }
                    } else {
                        AppContext.showToast("暂无最新数据,敬待更新");
                    }
                } else {
                    AppContext.showToast("暂无最新数据,敬待更新");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_press_major, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        Bundle myBundle = getActivity().getIntent().getExtras();
        proId = myBundle.getString("allproid");
        proName = myBundle.getString("allproname");
        proCode = myBundle.getString("pronamecode");
        // For proName X and proId 7 the header shows <X  7>, with two spaces, between the fixed
        // prefix and suffix.
        tv_press_major.setText("开设<" + proName + "  " + proId + ">的大学");
        // The request is keyed by allproid; proName and proCode are used only for display and the
        // click handoff.
        KoalaApi.MajorID(proId, mHandler);
        tvPress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This Position call takes six values: the row's getCourse_id() and getTitle(),
                // then the major's id, name and code. It differs from the five-value call in
                // SchoolMajorFragment.
                UIHelper.Position(getActivity(), mData.get(i).getCourse_id(), mData.get(i).getTitle(), proId, proName, proCode);
            }
        });
    }
}
