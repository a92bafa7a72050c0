/*
 * Lists the majors offered by one school, identified by the schoolId and schoolname intent extras.
 * initView shows a header built from both extras and sends KoalaApi.SchoolMajorName with mHandler;
 * the handler turns each entry of resultData.speciallist into a Teacher, appends it to mData and
 * attaches a SchoolMajorAdapter over mData on the first non-empty response. Clicking a row
 * forwards that Teacher's values, plus the school name, to UIHelper.Position. It inflates the same
 * fragment_press_school layout that PressSchoolFragment uses.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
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
import com.nortaro.koalapass.adapter.SchoolMajorAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Teacher;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolMajorFragment extends BaseFragment {

    @InjectView(R.id.tv_press)
    ListView tv_press;
    @InjectView(R.id.tv_press_school)
    TextView tv_press_school;
    /**
     * Set to false after the first adapter is attached, so setAdapter runs once per fragment
     * instance.
     */
    private boolean isFirst = true;
    Teacher teacher;
    /**
     * Backing list handed to the adapter and indexed by the click listener; the code only appends
     * to it.
     */
    private List<Teacher> mData = new ArrayList<>();
    public String schoolName;
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                // Success requires resultCode equal to the string "200"; a missing resultData or
                // speciallist key throws JSONException, which is printed, and rows parsed before a
                // failing entry stay in mData.
                if (jo.getString("resultCode").equals("200")) {
                    JSONArray jsonArray = jo.getJSONObject("resultData").getJSONArray("speciallist");
                    if (jsonArray.length() > 0) {
                        for (int n = 0; n < jsonArray.length(); n++) {
                            JSONObject jt = jsonArray.getJSONObject(n);
                            // Each Teacher gets the four strings proname, pronamecode, schoolid
                            // and allproid after the leading 200, in that order; an entry lacking
                            // any of them stops the loop.
                            teacher = new Teacher(200, jt.getString("proname"), jt.getString("pronamecode"), jt.getString("schoolid"), jt.getString("allproid"));
                            mData.add(teacher);
                        }
                        if (isFirst) {
                            ListView actualListView = tv_press;
                            SchoolMajorAdapter adapter = new SchoolMajorAdapter(getActivity(), mData, actualListView);
                            if (adapter != null) tv_press.setAdapter(adapter);
                            isFirst = false;
                        }
                    } else {
                        // An empty list and a non-200 code both end in this same toast.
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
        View view = inflater.inflate(R.layout.fragment_press_school, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        Bundle myBundle =getActivity().getIntent().getExtras();
        // Both extras are read without null checks on the bundle; a missing key yields null, which
        // appears as the text "null" in the header.
        String schoolId=myBundle.getString("schoolId");
        schoolName=myBundle.getString("schoolname");
        // For schoolname X and schoolId 10 the header shows the fixed prefix, then <X, two tabs,
        // 10>, then the fixed suffix.
        tv_press_school.setText("当前查询：" + "<" + schoolName + "\t\t" + schoolId +
                ">的专业");
        // The request is keyed by the school id; the name is only used for display and the click
        // handoff.
        KoalaApi.SchoolMajorName(schoolId, mHandler);
        // Position i indexes mData directly, so the rows must appear in mData order.
        tv_press.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // schoolName is a field, so the listener reads the school name at click time.
                UIHelper.Position(getActivity(), mData.get(i).getIntro(), schoolName, mData.get(i).getCourseTitle(), mData.get(i).getTeacherName(), mData.get(i).getHeadImg());
            }
        });
    }

}
