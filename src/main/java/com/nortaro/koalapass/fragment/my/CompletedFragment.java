/*
 * Fills a list of finished courses from KoalaApi.Curriculum2. initView sends the first request and
 * makes a row click open the course detail. invaData clears the shared mData and sends the request
 * again, which CurriculumFragment does when this tab is selected. mHandler appends each response
 * to mData and installs a new adapter over it.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CompletedAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Completed;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists completed courses; the request passes "2" to Curriculum2. The empty-state scroll view
 * shows whenever a result is empty.
 */
public class CompletedFragment extends BaseFragment {
    @InjectView(R.id.lv_ont_start)
    ListView lvOntStart;
    @InjectView(R.id.empty)
    ScrollView svEmpty;
    private boolean isFirst=true;
    private List<Map<String, Object>> data;
    /**
     * Rows shown by every adapter built in mHandler; the list grows with each response and is
     * emptied only by invaData.
     */
    private List<Completed> mData = new ArrayList<>();

    /**
     * Code 200 with a non-empty array hides the empty view, appends to mData and installs a new
     * adapter; an empty array shows the empty view. Code 305 opens login. Other codes leave the
     * screen unchanged.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // A response that arrives after the fragment has left its activity is dropped, because
            // the code below needs both the views and the activity.
            if (getActivity() == null) return;
            Log.i("qwer",new String(bytes));


            TLog.error(new String(bytes));
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                String retCode = jo.getString("resultCode");
                if (retCode.equals("200")) {
                    // getJSONArray throws when resultData is missing or is not an array, which
                    // ends in the catch with nothing changed on screen.
                    JSONArray jsonArray=jo.getJSONArray("resultData");
                    if (jsonArray!=null && jsonArray.length() > 0) {
                        svEmpty.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jd=jsonArray.getJSONObject(i);
                            Completed completed=new Completed(jd
                                    .getString("course_id"),
                                    jd.getString("title"),
                                    jd.getString("img_url"),
                                    jd.getString("name"),
                                    "",
                                    jd.getString("teacher_name"),
                                    jd.getString("study_section_nums"),
                                    jd.getString("section_nums"));
                            mData.add(completed);
                        }
                        ListView actualListView = lvOntStart;
                        // Each response builds a fresh adapter over the same mData instead of
                        // notifying the old one.
                        CompletedAdapter adapter=new CompletedAdapter(getActivity(),mData,actualListView);
                        if (adapter!=null) {
                            lvOntStart.setAdapter(adapter);
                        }
                    } else {
                        svEmpty.setVisibility(View.VISIBLE);
                    }
                } else if (retCode.equals("305")) {
                    UIHelper.showLoginActivity(getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // A failed request changes nothing, so the list keeps whatever it last showed.
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed, container,false);
        ButterKnife.inject(this, view);
        initView(view);
        return  view;
    }

    public void invaData(){
        // Clearing and then notifying empties the list on screen at once, so the reload below does
        // not append to old rows.
        mData.clear();
        // The only adapter ever set is the CompletedAdapter from mHandler; before the first
        // response there is no adapter to notify.
        if (lvOntStart.getAdapter() != null) ((CompletedAdapter) lvOntStart.getAdapter()).notifyDataSetChanged();
        KoalaApi.Curriculum2("2",mHandler);
    }
    @Override
    public void initView(View view) {
        // The first load starts when the view is set up, so the fields must already be bound at
        // this point.
        KoalaApi.Curriculum2("2",mHandler);
        lvOntStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id is used as the mData index, so the adapter's ids must match row
                // positions.
                Completed completed = mData.get(Integer.parseInt(String.valueOf(id)));
                AppContext.getInstance();
                AppContext.showToastShort("课程加载中");

                UIHelper.showCourseDetail(getActivity(), completed.getCourse_id(),completed.getTitle());
            }
        });
    }
}
