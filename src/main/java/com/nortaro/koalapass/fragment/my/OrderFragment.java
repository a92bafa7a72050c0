/*
 * Lists the user's orders. onCreateView sends KoalaApi.Order, binds the views, and for a tapped
 * row opens order details and closes the activity. The handler turns each resultData entry into a
 * Teacher appended to mData, hides the empty-state views when there are entries, and attaches an
 * OrderAdapter over mData on the first non-empty response; a resultCode of "305" opens the login
 * screen instead.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.OrderAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Teacher;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

    @InjectView(R.id.lv_order)
    ListView lvOrder;
    @InjectView(R.id.iv_empty)
    ImageView iv_empty;
    @InjectView(R.id.tv_prompt)
    TextView tv_prompt;

    public String typeID;

    private boolean isFirst = true;
    private List<Teacher> mData = new ArrayList<Teacher>();
    public String string = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        goLogin(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // The request is sent before ButterKnife.inject; the handler uses lvOrder, iv_empty and
        // tv_prompt, so injection must finish before the response is delivered.
        KoalaApi.Order(mHandler);
        ButterKnife.inject(this, view);
        initView(view);

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                // Uses the clicked position as an index into mData and passes that Teacher's
                // getCourseTitle() value on as the type id.
                String typeId = mData.get(position).getCourseTitle();
                UIHelper.showMyOrderDetails(getActivity(),typeId);
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void initView(View view) {
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error(new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if(retCode.equals("200")){
                    // mData is not cleared, so each successful response appends its entries after
                    // any entries from an earlier one.
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    // An empty array leaves iv_empty and tv_prompt as they are and attaches no
                    // adapter.
                    if (jsonArray.length()>0){
                        iv_empty.setVisibility(View.GONE);
                        tv_prompt.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jd = jsonArray.getJSONObject(i);

                        // Each Teacher is built from the constant 200, the entry's name and
                        // status, an empty string and its type_id; a missing key throws
                        // JSONException, which ends the loop and skips attaching the adapter.
                        Teacher teacher = new Teacher(200,jd.getString("name"),
                                jd.getString("status"),
                                "",
                                jd.getString("type_id"));
                        mData.add(teacher);
                    }
                    if (isFirst) {
                        ListView actualListView = lvOrder;
                        OrderAdapter adapter = new OrderAdapter(getActivity(), mData, actualListView);
                        if(adapter != null){
                            lvOrder.setAdapter(adapter);
                        }
                        isFirst = false;
                    }
                }
                }else if (retCode.equals("305")){
                    // Reached for resultCode "305"; any other code leaves the screen unchanged.
                    UIHelper.showLoginActivity(getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {

        }
    };
    @Override
    public void onClick(View view) {

    }
}
