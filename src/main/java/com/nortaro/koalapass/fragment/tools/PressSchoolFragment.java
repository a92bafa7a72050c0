/*
 * Shows a list of schools matching a name passed in the hosting activity's intent. onCreateView
 * inflates the layout and binds the views, then initView reads the "name" extra, labels the header
 * and starts KoalaApi.SchoolName with mHandler. The handler parses each entry of
 * resultData.schoollist into a MyCurriculum, appends it to mData and, on the first non-empty
 * response, attaches a PressSchoolAdapter built over mData. A row click looks up mData by
 * position, so the rows and mData share one order.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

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

public class PressSchoolFragment extends BaseFragment {

    @InjectView(R.id.tv_press)
    ListView tvPress;
    @InjectView(R.id.tv_press_school)
    TextView tv_press_school;
    @InjectView(R.id.tv_prompt2)
    TextView tv_prompt;
    @InjectView(R.id.iv_nopic2)
    ImageView iv_nopic;
    MyCurriculum myCurriculum;
    /**
     * Backing list handed to the adapter and read by the click listener; the code only appends to
     * it and never removes entries within this fragment instance.
     */
    private List<MyCurriculum> mData = new ArrayList<>();
    /**
     * Guards adapter creation so setAdapter runs once per fragment instance; later responses only
     * append to the list the adapter was given.
     */
    private boolean isFirst = true;
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Returns early when the fragment is no longer attached, because the adapter and
            // toasts below need an activity context.
            if (getActivity() == null) return;
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                // Only the string "200" counts as success; any other code shows the same toast as
                // an empty list. A missing key throws JSONException, which is only printed, and
                // rows added before the failing entry stay in mData.
                if (jo.getString("resultCode").equals("200")) {
                    JSONArray jsonArray = jo.getJSONObject("resultData").getJSONArray("schoollist");
                    if (jsonArray.length() > 0) {
                        for (int n = 0; n < jsonArray.length(); n++) {
                            JSONObject jt = jsonArray.getJSONObject(n);
                            // Each row carries only schoolid and schoolname; the other five string
                            // arguments are empty, and the field myCurriculum ends up holding the
                            // last row built.
                            myCurriculum = new MyCurriculum(205, jt.getString("schoolid"), jt.getString("schoolname"), "", "", "", "", "");
                            mData.add(myCurriculum);
                        }
                        if (isFirst) {
                            ListView actualListView = tvPress;
                            PressSchoolAdapter adapter = new PressSchoolAdapter(getActivity(), mData, actualListView);
                            if (adapter != null) tvPress.setAdapter(adapter);
                            isFirst = false;
                        }
                    } else {
                        // Shown when the server answers 200 but schoollist has no entries.
                        Toast.makeText(getContext(), "暂无此学校", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getContext(), "暂无此学校", Toast.LENGTH_LONG).show();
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
        View view = inflater.inflate(R.layout.fragment_press_school, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        // getExtras() and the "name" extra are used without null checks, so the starting intent
        // must carry extras; the same text is both shown in the header and sent as the search
        // query.
        Bundle myBundle =getActivity().getIntent().getExtras();
        String myText=myBundle.getString("name");
        tv_press_school.setText("当前查询："+myText);
        // The request is asynchronous, so the list stays empty until mHandler.onSuccess runs.
        KoalaApi.SchoolName(myText,mHandler);
        tvPress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly as an index into mData, passing that row's
                // getCourse_id() and getTitle() to the next screen.
                UIHelper.showSchoolMajor(getActivity(), mData.get(i).getCourse_id(), mData.get(i).getTitle());
            }
        });
    }

}
