/*
 * Shows one course type's order list. initView reads the type_id extra, sends it through
 * KoalaApi.OnOrder, and wires a button that opens the study screen for the same type and closes
 * the activity. The response handler fills the title text, the button label and mData from
 * resultData, and attaches an OnOrderAdapter over mData once per created view, guarded by isFirst.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.OnOrderAdapter;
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

public class OnOrderFragment extends BaseFragment {

    @InjectView(R.id.lv_on_order)
    ListView lvOnOrder;
    private List<MyCurriculum> mData = new ArrayList<MyCurriculum>();
    /**
     * True until an adapter has been attached to the current list view; onCreateView sets it back
     * to true.
     */
    private boolean isFirst = true;
    public String string;
    private Button btnOrder;

    private TextView tvIntroduction ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_order, container, false);
        ButterKnife.inject(this, view);
        // A new list view needs its own adapter.
        isFirst = true;
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {

        // getExtras() returns null when the activity was started without extras, so the hosting
        // intent must carry type_id.
        Bundle extras = getActivity().getIntent().getExtras();
        // Final so that the click listener can capture it.
        final  String myText = extras.getString("type_id");
        // The request goes out before btnOrder and tvIntroduction are looked up; the handler
        // writes to both, so they must be set by the time the response arrives.
        KoalaApi.OnOrder(myText,mHandler);

        btnOrder = (Button) view.findViewById(R.id.btn_goBuyID);

        tvIntroduction = (TextView)view.findViewById(R.id.tv_nikename);

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showMyStudy(getActivity(),myText);
                // Finishing the activity removes this screen, so going back from the study screen
                // does not return here.
                getActivity().finish();
            }
        });
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if(retCode.equals("200")){
                    try {
                        // Any exception from here on, including a missing key in one list entry,
                        // is swallowed by the empty catch; entries parsed before it stay in mData,
                        // and the adapter is not attached.
                        JSONObject jd = jo.getJSONObject("resultData");
                        tvIntroduction.setText(jd.getString("type_title"));
                        btnOrder.setText(jd.getString("typeStatus"));
                        JSONArray jsonArray = jd.getJSONArray("type_order_list");
                        mData.clear();
                        if (jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jt = jsonArray.getJSONObject(i);

                                // Each entry becomes a MyCurriculum built from the constant 203,
                                // five order fields read as strings, and two empty strings.
                                MyCurriculum myCurriculum = new MyCurriculum(203,
                                        jt.getString("oid"),
                                        jt.getString("create_time"),
                                        jt.getString("order_status"),
                                        jt.getString("name"),
                                        jt.getString("close_pay"),"","");
                                // mData was emptied above, so a second successful response
                                // replaces the list rather than appending to it.
                                mData.add(myCurriculum);
                            }
                            // The adapter is created once per view over mData. An empty
                            // type_order_list leaves the list without an adapter.
                            if (isFirst) {
                                ListView actualListView = lvOnOrder;
                                OnOrderAdapter adapter = new OnOrderAdapter(getActivity(), mData, actualListView);
                                if(adapter != null){
                                    lvOnOrder.setAdapter(adapter);
                                }
                                isFirst = false;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } catch (JSONException e) {
                // Reached when the body is not JSON or has no resultCode; nothing on screen
                // changes.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {

        }
    };
}
