/*
 * Shows exam guide entries in a grid and opens the course detail for a tapped entry. onCreateView
 * finds the views and calls initView, which requests the list and wires the grid and back arrow.
 * mHandler replaces mData and installs a new adapter on a 200 reply, or defers a repeat request
 * through tokenThen on 305. The click listener reads mData by position, so the list and the
 * adapter built from it must stay in step. onResume scrolls back to the top.
 */
package com.nortaro.koalapass.fragment.memberService;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.ProFormaGuideAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.ProFormaGuide;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.MyGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备考指南页面
 *
 */

public class ProFormaGuideFragment extends BaseFragment{
    private View view;
    private MyGridView gv_teacher;
    private ImageView iv_left;
    private ProFormaGuideAdapter proFormaGuideAdapter;
    /**
     * Shared by the reply handler, which clears and refills it, and the click listener, which
     * reads it by position.
     */
    private List<ProFormaGuide> mData = new ArrayList<ProFormaGuide>();
    private TextView tv_Message;
    private ScrollView sll;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_pro_forma_guide, container, false);
        }
        gv_teacher = (MyGridView)view.findViewById(R.id.gv_teacher);
        iv_left = (ImageView)view.findViewById(R.id.iv_left);
        sll = (ScrollView) view.findViewById(R.id.sll);
        tv_Message = (TextView)view.findViewById(R.id. tv_Message);
        // initView runs on every onCreateView, so the request is sent and the listeners are set
        // again each time.
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        KoalaApi.getExamGuideList(mHandler,"2");
        gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    // The grid position indexes mData directly; a tap is ignored with a toast when
                    // offline.
                    UIHelper.showCourseDetail(getActivity(), mData.get(position).getId(),mData.get(position).getTitle());
                }
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 获取备考指南列表
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i("resultData", new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    askedAgain = false;
                    mData.clear();
                    JSONObject jb = jo.getJSONObject("resultData");
                    // The heading text comes from resultData.title.
                    tv_Message.setText(jb.getString("title"));
                    JSONArray ja = jb.getJSONArray("exam_guide_list");
                    for(int ii=0;ii<ja.length();ii++){
                        JSONObject jd = ja.getJSONObject(ii);
                        // Each key is read before the entry is built; a missing key throws,
                        // leaving the entries read so far in mData with no new adapter set.
                        jd.getString("section_id");
                        jd.getString("title");
                        jd.getString("ccid");
                        jd.getString("teacher_name");
                        jd.getString("update_time");
                        ProFormaGuide proFormaGuide = new ProFormaGuide(jd.getString("section_id"),jd.getString("title"),jd.getString("ccid"),jd.getString("teacher_name"),jd.getString("update_time"));
                        mData.add(proFormaGuide);
                    }
                    // A new adapter is built from the refilled list on every 200 reply.
                    proFormaGuideAdapter = new ProFormaGuideAdapter(getActivity(),mData,gv_teacher);
                    if(proFormaGuideAdapter != null){
                        gv_teacher.setAdapter(proFormaGuideAdapter);
                    }

                }else if(jo.getString("resultCode").equals("305")){
                    // On 305 the same list request is passed to tokenThen; other codes are
                    // ignored.
                    tokenThen(() -> KoalaApi.getExamGuideList(mHandler,"2"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Network failures are ignored; the grid keeps whatever it showed.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
        }

    };

    @Override
    public void onResume() {
        // Every resume returns the scroll view to the top before the base class handles the
        // resume.
        sll.smoothScrollTo(0,0);
        super.onResume();
    }
}
