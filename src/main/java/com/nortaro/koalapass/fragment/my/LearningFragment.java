/*
 * Lists the user's courses returned by Curriculum for "0". initView sends that request, and the
 * shared mHandler appends each returned course to mData and puts a fresh LearningAdapter on the
 * list; when no courses come back, the empty view is shown. Tapping a row opens that course's
 * detail, and invaData empties the list and reloads it.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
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
import com.nortaro.koalapass.adapter.LearningAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.MyCurriculum;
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

public class LearningFragment extends BaseFragment {
    @InjectView(R.id.lv_learning)
    ListView lvLearning;
    private boolean isFirst = true;
    @InjectView(R.id.empty)
    ScrollView svEmpty;
    /**
     * Backs both the adapter and item clicks. The reply handler only appends, so mData must be
     * cleared before a new request to avoid duplicate rows.
     */
    private List<MyCurriculum> mData = new ArrayList<>();
    private List<Map<String, Object>> data;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    /**
     * Clears mData and tells the current adapter right away, so old rows vanish while the new
     * request runs; the reply then builds a new adapter from scratch.
     */
    public void invaData(){
        mData.clear();
        if (lvLearning.getAdapter() != null) ((LearningAdapter) lvLearning.getAdapter()).notifyDataSetChanged();
        KoalaApi.Curriculum("0", mHandler);
    }

    @Override
    public void initView(View view) {
        KoalaApi.Curriculum("0", mHandler);
        lvLearning.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Treats the row id as an index into mData, so it relies on the adapter giving each
               // row its position as id; tapping the third row, with id 2, opens mData.get(2).
               MyCurriculum mycourse=mData.get(Integer.parseInt(String.valueOf(id)));
                AppContext.getInstance();AppContext.showToastShort("Loading");
                UIHelper.showCourseDetail(getActivity(),mycourse.getCourse_id(),mycourse.getTitle());

            }
        });

    }



    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // A reply that arrives after the fragment has left its activity is dropped, since the
            // adapter and the login screen both need the activity.
            if (getActivity() == null) return;
            TLog.error("0"+new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if (retCode.equals("200")) {
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    // On an empty list the empty view is shown over any earlier adapter.
                    if (jsonArray.length() > 0) {
                        svEmpty.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jd = jsonArray.getJSONObject(i);
                            // Course fields are read by name. A missing key throws JSONException,
                            // which ends the loop, keeps the rows added so far in mData and sets
                            // no adapter for this reply.
                            MyCurriculum myCurriculum = new MyCurriculum(200, jd.getString("course_id")
                                    , jd.getString("title"),jd.getString("img_url"),jd.getString("name"),jd.getString("teacher_name"),
                                    jd.getString("study_section_nums"),jd.getString("section_nums"));
                            mData.add(myCurriculum);
                        }

                        final ListView lv = lvLearning;
                        final LearningAdapter adapter = new LearningAdapter(getActivity(), mData, lv);
                        if (adapter != null) {
                            lvLearning.setAdapter(adapter);
                        }
                    } else {
                        svEmpty.setVisibility(View.VISIBLE);
                    }

                }else if (retCode.equals("305")){
                    // Result code 305 sends the user to the login screen; any other code changes
                    // nothing.
                    UIHelper.showLoginActivity(getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };






}
