/*
 * Lays out the question sections of one type, named by the "type_id" argument, as a run of parts
 * inside rg_type: each part gets a title, a five-column grid of its sections, and a thin divider.
 * onCreateView sends the first request, and mData resends it with a caller-chosen value in the
 * second slot. Both replies go to mHandler, which rebuilds rg_type from scratch.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.ExplainGridViewAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Explain;
import com.nortaro.koalapass.widget.FlowRadioGroup;
import com.nortaro.koalapass.widget.MyGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListPlayerFragment extends BaseFragment{
	private View view;
	private FlowRadioGroup rg_type;
	private  String questionTypeId;

	private GridView mGriView;
	private List<Explain> explains;
	private Explain explain;

	private ExplainGridViewAdapter explainGridViewAdapter;
	private  Boolean course;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The layout is inflated once and reused. rg_type is looked up and the request is sent on
		// every call.
		if (view == null) {
			view = inflater.inflate(R.layout.course_lsit_player_fragment, null);
		}
		rg_type =(FlowRadioGroup) view.findViewById(R.id.rg_type);

		questionTypeId=getArguments().getString("type_id");
		// The first argument comes from the stored koalaflag setting, which defaults to 1. The
		// second is fixed here and later replaced by mData's argument.
		KoalaApi.getQuestionList(mHandler, AppContext.get("koalaflag", 1)+"", "2016",questionTypeId);
		return view;
	}
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			if (getActivity() == null) return;
			Log.i("resultData",new String(response));
			try {
				JSONObject jo = new JSONObject(new String(response));
				String retCode = jo.getString("resultCode");
				// Result codes other than 200 change nothing on screen.
				if (retCode.equals("200")) {
					// The parts of an earlier reply give way to this one's.
					rg_type.removeAllViews();
					// These three parameter objects are shared by every part built below. Each
					// loop pass sets the same margins again, so sharing them leaves all parts laid
					// out alike.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					FlowRadioGroup.LayoutParams param1 = new FlowRadioGroup.LayoutParams(FlowRadioGroup.LayoutParams.WRAP_CONTENT, FlowRadioGroup.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
					JSONObject jd = jo.getJSONObject("resultData");
					// part_list is an empty string when there is nothing for the requested value,
					// and then a toast is shown instead of parts.
					if(!jd.getString("part_list").equals("")){

					JSONArray jc=jd.getJSONArray("part_list");
						for (int i = 0; i < jc.length(); i++) {
							JSONObject js = jc.getJSONObject(i);
							String question_part_id=js.getString("question_part_id");
							String part_name=js.getString("part_name");
							String q_p_sort=js.getString("q_p_sort");
							final TextView mTextView = new TextView(getActivity());
							LinearLayout layoutBottom = new LinearLayout(getContext());
							layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
							layoutBottom.setGravity(Gravity.CENTER_VERTICAL);
							param1.setMargins(12, 15, 0, 0);
							mTextView.setText((js.getString("part_name")));
							mTextView.setTextSize(15);
							RelativeLayout titleLinear = new RelativeLayout(getActivity());
							titleLinear.setLayoutParams(param1);
							titleLinear.addView(mTextView);
								// Each part gets its own list, so each grid adapter holds only
								// that part's sections.
								explains =new ArrayList<>();
							mGriView = new MyGridView(getActivity());
							param.setMargins(0, 20, 0, 0);
							mGriView.setLayoutParams(param);
							mGriView.setNumColumns(5);
							if(!js.getString("section_list").equals("")) {
								JSONArray ja = js.getJSONArray("section_list");
								for (int j = 0; j < ja.length(); j++) {
									JSONObject jb = ja.getJSONObject(j);
									// The flag is true when is_over equals the section's index as
									// text. The first section (j = 0) is flagged when is_over is
									// "0", and the second when it is "1".
									if(jb.getString("is_over").equals(""+j)){
									 course=true;
									}else{
										 course=false;
									}
									explain = new Explain(jb.getString("question_section_id"),jb.getString("title"),jb.getString("ccid"),jb.getString("q_s_sort"),jb.getString("is_over"),course);
									explains.add(explain);
								}
							}
							explainGridViewAdapter = new ExplainGridViewAdapter(getActivity(),explains);
							if (explainGridViewAdapter != null) {
								mGriView.setAdapter(explainGridViewAdapter);
							}

								// A TextView one pixel high with a background colour serves as the
								// divider under the part.
								TextView iTextView = new TextView(getActivity());
								iTextView.setBackgroundResource(R.color.DAE1E3);
								param2.setMargins(14, 10, 0, 0);
								iTextView.setLayoutParams(param2);
								RelativeLayout iTitleLinear = new RelativeLayout(getActivity());
							    iTitleLinear.addView(iTextView);
							// Each part adds three children to rg_type in a fixed order: title,
							// grid row, divider.
							layoutBottom.addView(mGriView);
							rg_type.addView(titleLinear);
							rg_type.addView(layoutBottom);
							rg_type.addView(iTitleLinear);
					}
					}else {
						AppContext.showToast("还没有相关年份的资料");

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Failures are ignored, and the previous parts stay in place.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};
    /**
     * Reloads the parts with id in the second slot. questionTypeId must already be set, which
     * onCreateView does.
     */
    public void mData(String id){
		KoalaApi.getQuestionList(mHandler, AppContext.get("koalaflag", 1)+"", id,questionTypeId);
	}
}
