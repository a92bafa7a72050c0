/*
 * Lists civil-service positions for the major and education passed in the launching activity's
 * intent, grouped by department in an expandable list and filtered by spinners for level,
 * political status and years of grassroots work. Each query goes to KoalaApi.PositionName with
 * mHandler. That handler rebuilds the department list with an empty child slot per department,
 * then sends one KoalaApi.DetailsName request per department. mHandler1 fills each slot as its
 * reply arrives and refreshes the list. All listeners share the three filter fields, so every
 * query carries the current value of each. Without internet an error layout is shown and nothing
 * is queried.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.BuddyAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CivilServant;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitQueryFragment extends BaseFragment {

	@InjectView(R.id.elv_unit)
	ExpandableListView elv_unit;
	@InjectView(R.id.sp_level)
	Spinner sp_level;
	@InjectView(R.id.sp_political)
	Spinner sp_political;
	@InjectView(R.id.sp_experience)
	Spinner sp_experience;
	@InjectView(R.id.tv_name)
	TextView tv_name;
	@InjectView(R.id.tv_prompt)
	TextView tv_prompt;
	@InjectView(R.id.iv_nopic)
	ImageView iv_nopic;
	/**
	 * Holds whichever layout onCreateView inflated, either the query layout or the error layout.
	 */
	View view;
	String[] levelChoices = { "中央", "省级", "市级", "县级以下","地区全部"};
	/**
	 * Index 0 here and in experienceChoices is a heading, which the listeners turn into an empty
	 * filter rather than sending the label.
	 */
	String[] politicalChoices = { "政治面貌", "中共党员", "中共党员或共青团员", "群众", "不限" };
	String[] experienceChoices = { "基层工作年限", "一年", "二年", "三年", "四年", "五年", "无限制年" };
	/**
	 * These start at what position 0 of each spinner yields, and at the literal values of the
	 * first query in initView.
	 */
	public String level = "中央";
	public String political = "";
	public String experience = "";
	/**
	 * Read from the intent extras "major" and "education". Both go into every query and detail
	 * request, and education is also copied into each child entry.
	 */
	public String major;
	public String education;
	/**
	 * Holds one entry per department of the latest reply, in reply order. Index g here is group g
	 * of the adapter and slot g of childs.
	 */
	private List<CivilServant> dataArray;
	private String[] group;
	/**
	 * Parallel to dataArray: slot g holds the positions of department g and stays empty until its
	 * detail reply fills it. The same list object is handed to each BuddyAdapter, so changes here
	 * reach the list.
	 */
	List<List<Map<String, Object>>> childs = new ArrayList<List<Map<String, Object>>>();
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Checked only when the view is created. The error layout has none of the injected views,
        // so nothing else is set up.
        if (TDevice.hasInternet()){
            view = inflater.inflate(R.layout.fragment_unit_query, container, false);
            // Must come before initView, which sets adapters on the injected spinners.
            ButterKnife.inject(this, view);
            initView(view);
            Bundle myBundle = getActivity().getIntent().getExtras();
			major = myBundle.getString("major");
			education = myBundle.getString("education");
			tv_name.setText("当前查询："+major+" "+education);
	        elv_unit.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The tapped child is the position: its id and title open its details.
					Map<String, Object> child = childs.get(groupPosition).get(childPosition);
					UIHelper.PositionDetails(getActivity(), (String) child.get("id"), (String) child.get("position"));
					// Returning true marks the click as handled.
					return true;
				}
	        });
        }else {
            view = inflater.inflate(R.layout.fragment_error, container, false);
        }
        return view;
    }
    
    @Override
    public void initView(View view) {
		// Android normally reports each spinner's initial selection once it is laid out. That
		// report leaves its filter as it was, so only a changed filter sends a query besides the
		// one at the end of this method.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, levelChoices);
		sp_level.setAdapter(adapter1);
		sp_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				String old = level;
				// levelChoices[0] is also "中央", so both branches give the same value.
				if (position == 0) {
					TextView tv = (TextView) view;
					// Each selection recolours the shown item's text with day_spinner. The cast
					// relies on the item view being a TextView, which simple_spinner_dropdown_item
					// provides.
					tv.setTextColor(getResources().getColor(R.color.day_spinner));
					level = "中央";
				} else {
					level=levelChoices[position].toString();
					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.day_spinner));
				}
				// The query sends all three current filters, so changing the level keeps the
				// political and experience choices.
				if (!level.equals(old)) KoalaApi.PositionName(major, education,level,political,experience,"1",  mHandler);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {		
			}
		});
	
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, politicalChoices);
		sp_political.setAdapter(adapter2);
		sp_political.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String old = political;
				// Example: picking index 3 sets political to politicalChoices[3], which differs
				// from "" and sends a query. Picking index 0 again sets it back to "" and queries
				// without that filter.
				if (position == 0) {
					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.day_spinner));
					political = "";
				} else {
					political = politicalChoices[position].toString();
					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.day_spinner));
				}
				if (!political.equals(old)) KoalaApi.PositionName(major, education,level,political,experience,"1",  mHandler);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, experienceChoices);
		sp_experience.setAdapter(adapter3);
		sp_experience.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String old = experience;
				if (position == 0) {
					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.day_spinner));
					experience = "";
				} else {
					// Index 6 gives experienceChoices[6]; any index above 0 sends its label text
					// as the filter.
					experience = experienceChoices[position].toString();
					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.day_spinner));
				}
				if (!experience.equals(old)) KoalaApi.PositionName(major, education,level,political,experience,"1",  mHandler);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        // initView runs before onCreateView assigns major and education, so they are read here for
        // the request below.
        Bundle myBundle = getActivity().getIntent().getExtras();
		major = myBundle.getString("major");
		education = myBundle.getString("education");
        // Uses literals equal to the fields' starting values, so the first result matches what the
        // spinners show.
        KoalaApi.PositionName(major, education,"中央","","","1",  mHandler);
    }
    
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
    	@Override
    	public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
    		try {
    			// The body is decoded with the platform default charset.
    			JSONObject jo = new JSONObject(new String(responseBody));
    			String state = jo.getString("resultCode");
    			// Any other resultCode leaves the shown list unchanged.
    			if (state.equals("200")) {
    				try {
    					// dataArray is replaced and childs refilled on each successful reply, so
    					// child clicks index the latest results.
    					dataArray= new ArrayList<CivilServant>();
    					JSONArray	jsonArray = jo.getJSONArray("resultData");
    					if (jsonArray.length()>0) {
    						group = new String[jsonArray.length()];
    						// Cleared before refilling so that childs has exactly one slot per
    						// entry added to dataArray, in the same order.
    						childs.clear();
    						for (int i = 0; i < jsonArray.length(); i++) {
    							JSONObject jt = jsonArray.getJSONObject(i);
    							CivilServant	civilServant=new CivilServant(jt.getString("id"),jt.getString("department"),jt.getString("num"));
    							dataArray.add(civilServant);
    							childs.add(new ArrayList<Map<String, Object>>());
    							// One detail request per department. The replies arrive after the
    							// adapter below is built, and each fills its department's slot.
    							KoalaApi.DetailsName(jt.getString("department"),major, education,mHandler1);
    						}
    		                // A new adapter is set on each non-empty reply. It gets this reply's
    		                // dataArray and the shared childs list.
    		                BuddyAdapter adapter = new BuddyAdapter(getActivity(), dataArray, childs);    		
    		                elv_unit.setDivider(null);
    		                elv_unit.setGroupIndicator(null);
    		                elv_unit.setAdapter(adapter);
    		                elv_unit.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
    		                	public void onGroupExpand(int groupPosition) {
    		                	}
    		                });
    		                elv_unit.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
    		                	public void onGroupCollapse(int groupPosition) {
    		                	}
    		                });
    		                // Hides the empty-result image and prompt and shows the list.
    		                iv_nopic.setVisibility(View.GONE);
        		            tv_prompt.setVisibility(View.GONE);
        		            elv_unit.setVisibility(View.VISIBLE);		
    					} else {
    						 // With no results the image and prompt replace the list. childs and
    						 // the adapter are left as they were, only hidden.
    						 iv_nopic.setVisibility(View.VISIBLE);
    						 elv_unit.setVisibility(View.GONE);
    					     tv_prompt.setVisibility(View.VISIBLE);
						}	
    				} catch (Exception e) {    					
    				}
    			}
    		} catch (JSONException e) {
    			// An unparseable body or a missing resultCode is printed and leaves the view as it
    			// was.
    			e.printStackTrace();
    		}
    	}
    	// Failed requests are ignored, so the previous results stay on screen.
    	@Override
    	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
    	}
    };
    /**
     * Builds one child list from each department's detail reply and puts it in that department's
     * slot of childs.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
    	@Override
    	public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
    		try {
    			JSONObject jo = new JSONObject(new String(responseBody));
    			String state = jo.getString("resultCode");
    			if (state.equals("200")) {
    				JSONArray	jsonArray = jo.getJSONArray("resultData");
    				// An empty reply leaves the department's slot empty.
    				if (jsonArray.length() > 0) {
    					// Each map carries id, education, number, major and position, and the
    					// click listener reads id and position. education is the fragment's field,
    					// not a value from the reply.
    					List<Map<String, Object>> child1 = new ArrayList<Map<String, Object>>();
    					for (int i = 0; i < jsonArray.length(); i++) {
    						Map<String, Object> child1Data1 = new HashMap<String, Object>();
    						JSONObject jt = jsonArray.getJSONObject(i);
    						child1Data1.put("id", jt.getString("id"));
    		        		child1Data1.put("education", education);
    		        		child1Data1.put("number", jt.getString("number"));
    		        		child1Data1.put("major", jt.getString("major"));
    		        		child1Data1.put("position", jt.getString("position"));
    		        		child1.add(child1Data1);
    					}
    					// The department of the reply's first item picks the slot, and every group
    					// with that name gets the list. Example: with dataArray departments [A, B]
    					// and items from B, slot 1 of childs is set. A reply for a department not
    					// in the current dataArray changes no slot.
    					for (int g = 0; g < dataArray.size(); g++) {
    						if (dataArray.get(g).getDepartment().equals(jsonArray.getJSONObject(0).getString("department"))) childs.set(g, child1);
    					}
    					((BuddyAdapter) elv_unit.getExpandableListAdapter()).notifyDataSetChanged();
    				}
    			}
    		} catch (JSONException e) {
    			// Parse errors are printed and leave that department's slot as it was.
    			e.printStackTrace();
    		}
    	}
    	// A failed detail request leaves that department's slot as it was.
    	@Override
    	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
    	}
    };
}
