/*
 * Lists the user's courses for the "1" curriculum requests, with rows of category filter buttons
 * above them and a finished-count line. Without a connection only the error layout is shown, and
 * nothing is bound or requested. Online, initView sends Curriculum1 through mHandler. On its first
 * reply with categories, the handler builds the filter buttons; on each reply it refills mData,
 * sets a new adapter and updates the count. Picking a filter stores catId and requests that
 * category, and invaData reloads using the last chosen catId.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.NotStartAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.MyCurriculum;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.FlowRadioGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotStartFragment extends BaseFragment {
    @InjectView(R.id.lv_item)
    ListView lvIine;
    /**
     * True until a successful reply with categories has built the filter buttons, so later replies
     * do not add them again; initView sets it back to true for each new view.
     */
    private boolean isFirst2 = true;
    @InjectView(R.id.empty)
    ScrollView svEmpty;
    private List<Map<String, Object>> data;
    private List<MyCurriculum> mData = new ArrayList<>();
    private LinearLayout typeView = null;
    private FlowRadioGroup rgType = null;
    /**
     * Set to the type_id of the first category in the reply that builds the filters.
     */
    private String typeID = "0";
    /**
     * Empty until a filter is picked; invaData uses it to choose between the plain request and the
     * per-category request.
     */
    private String catId = "";
    View header;
    private TextView tv_figured;
    private TextView tv_expired;
    boolean dataflag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Offline, the error layout is inflated without binding, so lvIine, svEmpty, rgType and
        // tv_figured stay null for this view.
        if (TDevice.hasInternet()) {
            view = inflater.inflate(R.layout.fragment_not_start, container, false);
            ButterKnife.inject(this, view);
            initView(view);
        } else {
            view = inflater.inflate(R.layout.fragment_error, container, false);

        }
        return view;
    }

    public void invaData() {
        // Offline the error layout has none of the views the reply fills.
        if (tv_figured == null) return;
        if(catId.equals("")) {
            mData.clear();
            KoalaApi.Curriculum("1", mHandler);
        }else{
            mData.clear();
            KoalaApi.Curriculum(catId, "1", mHandler);
        }
        // The notify runs right after the request is sent, while mData is already empty, so the
        // old rows disappear until the reply arrives.
        if (lvIine.getAdapter() != null) ((NotStartAdapter) lvIine.getAdapter()).notifyDataSetChanged();
    }

        @Override
        public void initView(View view) {
            isFirst2=true;
            KoalaApi.Curriculum1("1", mHandler);
            typeView = (LinearLayout) view.findViewById(R.id.ll_course_type);
            rgType = (FlowRadioGroup) view.findViewById(R.id.rg_type);
            // tv_figured is looked up only here, so it is non-null exactly when the bound layout
            // was used, which is the test invaData relies on.
            tv_figured = (TextView) view.findViewById(R.id.tv_figured);

            lvIine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the row id as an index into mData, so the adapter must report each
                    // row's position as its id.
                    MyCurriculum mycourse = mData.get(Integer.parseInt(String.valueOf(id)));
                    AppContext.getInstance();
                    AppContext.showToastShort("Loading");
                    UIHelper.showCourseDetail(getActivity(), mycourse.getCourse_id(), mycourse.getTitle());
                }
            });

            rgType.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
//                  通过RadioButton.getId()方法获取id值
                    rgType.setEnabled(false);
                    // The group was just disabled so a second pick cannot start a competing
                    // request before mHandler re-enables it. Checked ids up to 1000 are taken as
                    // the category to load; picking a button whose id came from the value 12
                    // requests Curriculum("12", "1").
                    if (checkedId <= 1000) {
                        catId = String.valueOf(checkedId);
                        mData.clear();
                        if (lvIine.getAdapter() != null) ((NotStartAdapter) lvIine.getAdapter()).notifyDataSetChanged();
                        KoalaApi.Curriculum(catId, "1", mHandler);
                    }
                }

            });
        }


    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // A reply that arrives after the fragment has left its activity is ignored, since
            // building buttons and reading resources needs the activity.
            if (getActivity() == null) return;
            Log.i("jsonArray1", new String(response));
            // The handler clears mData itself, so each reply replaces the list rather than adding
            // to it.
            mData.clear();
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if (retCode.equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    JSONArray jsonArray1 = jd.getJSONArray("course_list");
                    // The empty view depends on course_list alone, whatever cat_list holds.
                    if (jsonArray1.length() > 0) {
                        svEmpty.setVisibility(View.GONE);
                    } else {
                        svEmpty.setVisibility(View.VISIBLE);
                    }
                    Log.i("jsonArray1", jsonArray1.toString());
                    JSONArray jsonArray2 = jd.getJSONArray("cat_list");
                    // Everything up to the adapter, the course rows included, is built only when
                    // cat_list has entries; an empty cat_list leaves mData empty and the previous
                    // adapter in place.
                    if (jsonArray2.length() > 0) {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int isFirst = 0;
                        // For each category this adds two rows to rgType. The first holds a button
                        // showing the category name. The second starts with a "全部" button whose id
                        // is the category's type_id, followed by one button per son_list entry
                        // whose id is its cat_id.
                        if (isFirst2) {
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject ja = jsonArray2.getJSONObject(i);
                                JSONArray jsonArray3 = ja.getJSONArray("son_list");
                                final LinearLayout layouttitle = new LinearLayout(getActivity());
                                layouttitle.setOrientation(LinearLayout.HORIZONTAL);
                                RadioButton rtMain = new RadioButton(getActivity());
                                rtMain.setText(ja.getString("name"));
                                rtMain.setTextSize(12);
                                rtMain.setButtonDrawable(android.R.color.transparent);
                                // The three LayoutParams objects are shared by every button or row
                                // they are used for, so these setMargins calls write the same
                                // values again on each pass.
                                param2.setMargins(8, 5, 45, 5);
                                rtMain.setTextColor(getResources().getColor(R.color.titlecolor_normal));
                                layouttitle.addView(rtMain, param2);
                                param1.setMargins(12, 5, 45, 5);
                                rgType.addView(layouttitle, param1);
                                final LinearLayout layout = new LinearLayout(getActivity());
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                RadioButton rtAll = new RadioButton(getActivity());
                                rtAll.setId(Integer.parseInt(ja.getString("type_id")));
                                rtAll.setTextSize(12);
                                rtAll.setText("全部");
                                rtAll.setButtonDrawable(android.R.color.transparent);
                                rtAll.setBackgroundResource(R.drawable.rbtn_single);
                                // isFirst counts categories, so only the first category's type_id
                                // is kept in typeID; with categories whose type_ids are 3 and 7,
                                // typeID becomes "3".
                                if (isFirst == 0) {
                                    rtAll.isChecked();
                                    typeID = ja.getString("type_id");
                                }
                                isFirst++;
                                param.setMargins(7, 5, 40, 5);
                                layout.addView(rtAll, param);
                                for (int j = 0; j < jsonArray3.length(); j++) {
                                    JSONObject jc = jsonArray3.getJSONObject(j);
                                    RadioButton rtItem = new RadioButton(getActivity());
                                    rtItem.setId(Integer.parseInt(jc.getString("cat_id")));
                                    rtItem.setText(jc.getString("name"));
                                    rtItem.setTextSize(12);
                                    rtItem.setButtonDrawable(android.R.color.transparent);
                                    rtItem.setBackgroundResource(R.drawable.rbtn_single);
                                    layout.addView(rtItem, param);
                                }
                                rgType.addView(layout, param1);

                            }
                            isFirst2 = false;
                        }
                        // Here the last two MyCurriculum arguments are type_id and is_expires,
                        // where LearningFragment passes section counts in those places.
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jb = jsonArray1.getJSONObject(j);
                            Log.i("jsonArray1", jb.toString());
                            MyCurriculum myCurriculum = new MyCurriculum(200, jb.getString("course_id")
                                    , jb.getString("title"), jb.getString("img_url"), jb.getString("name"), jb.getString("teacher_name"),
                                    jb.getString("type_id"), jb.getString("is_expires"));
                            mData.add(myCurriculum);
                        }

                        final ListView lv = lvIine;
                        final NotStartAdapter adapter = new NotStartAdapter(getActivity(), mData, lv);
                        if (adapter != null) {
                            lvIine.setAdapter(adapter);
                        }
                    }
                    // Shows the finished count; with over_num 4 and total 10 the text reads
                    // 已完成4/10课.
                    tv_figured.setText("已完成" + jd.getString("over_num") + "/" + jd.getString("total") + "课");
                    // Re-enabling after a 200 or 305 result lets the user pick another filter;
                    // other codes leave the group disabled.
                    rgType.setEnabled(true);


                } else if (retCode.equals("305")) {
                    UIHelper.showLoginActivity(getActivity());
                    rgType.setEnabled(true);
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
