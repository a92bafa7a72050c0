/*
 * Looks up majors by the name passed in the activity intent, lists them, and opens a school view
 * for the row the user taps. initView shows the query text, calls KoalaApi.MajorName with
 * mHandler, and sets the row click listener. mHandler appends one MyCurriculum per entry of
 * resultData.speciallist to mData and attaches the adapter on the first non-empty reply. The click
 * listener indexes mData by row position, so the rows and the list have to stay in the same order.
 */
package com.nortaro.koalapass.fragment.tools;

import android.content.Intent;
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
import com.nortaro.koalapass.adapter.PressMajorAdapter;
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

/**
 * 专业名称查询
 * <p/>
 */
public class PressMajorFragment extends BaseFragment {

    /**
     * Each successful reply appends to this list and nothing clears it. It is handed to the
     * adapter and read by the click listener.
     */
    private List<MyCurriculum> mData = new ArrayList<>();
    MyCurriculum myCurriculum;
    /**
     * Ensures only one adapter is created. Later replies only append to mData.
     */
    private boolean isFirst = true;

    @InjectView(R.id.tv_press)
    ListView tvPress;
    @InjectView(R.id.tv_press_major)
    TextView tv_press_major;
    @InjectView(R.id.tv_prompt1)
    TextView tv_prompt1;
    @InjectView(R.id.iv_nopic1)
    ImageView iv_nopic1;

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Drops the reply if the fragment is no longer attached to an activity, because the
            // adapter and the toasts below need the activity and its context.
            if (getActivity() == null) return;
            try {
                JSONObject jo=new JSONObject(new String(bytes));
                String resultCode = jo.getString("resultCode");
                if (resultCode.equals("200")){
                    JSONObject jd=jo.getJSONObject("resultData");
                    JSONArray jsonArray = jd.getJSONArray("speciallist");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jt = jsonArray.getJSONObject(i);
                            // Each entry supplies "allproid", "allproname" and "pronamecode", with
                            // the fixed value 205 first. The other four string arguments are
                            // empty.
                            myCurriculum = new MyCurriculum(205, jt.getString("allproid"), jt.getString("allproname")
                                    ,jt.getString("pronamecode"), "", "", "","");
                            mData.add(myCurriculum);
                        }
                        if (isFirst) {
                            ListView actualListView = tvPress;
                            PressMajorAdapter adapter = new PressMajorAdapter(getActivity(),mData,actualListView);
                            if (null != adapter) {
                                tvPress.setAdapter(adapter);
                            }
                            isFirst = false;
                        }
                    } else {
                        // An empty speciallist and a code other than "200" both show the same "no
                        // such major" toast.
                        Toast.makeText(getContext(),"暂无此专业",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getContext(),"暂无此专业",Toast.LENGTH_LONG).show();
                }
            }catch (JSONException e ){
                // A malformed reply is only printed, and the list stays as it was.
                e.printStackTrace();
            }

        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_press_major, container, false);
        // Must run before initView, which uses tv_press_major and tvPress.
        ButterKnife.inject(this,view);
        this.initView(view);
        return view;
    }
    @Override
    public void initView(View view) {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        // The "name" extra is both shown to the user and sent as the query. Precondition: the
        // intent carries extras.
        String myTest=bundle.getString("name");
        tv_press_major.setText("当前查询："+myTest);
        KoalaApi.MajorName(myTest, mHandler);
        // Set before any data arrives. Taps can only reach rows that the adapter has drawn from
        // mData.
        tvPress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's course id, title and image URL. For example, the third
                // row reads mData.get(2).
                UIHelper.showSchoolName(getActivity(), mData.get(position).getCourse_id(),mData.get(position).getTitle(),mData.get(position).getImg_url());
            }
        });
    }
}
