/*
 * Hosts three course tabs (not started, learning, completed) in a ViewPager with a tab strip, and
 * fetches per-type end times at creation. endHandler rebuilds MainActivity.dealLineMap from the
 * response, keyed by type_id, with each end_time converted by MainActivity.getTime. The pager
 * adapter creates a page fragment for each key in tid and records it in fragmentMap. Selecting a
 * tab looks up that page in fragmentMap and calls its invaData to reload it.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程
 */
public class CurriculumFragment extends BaseFragment {

    ViewPager viewPager;
    PagerSlidingTabStrip tabs;
    BaseFragment fragment;
    /**
     * The last end-time array received; it is replaced on each "200" response.
     */
    JSONArray endTimeArray;

    public CurriculumFragment() {
    }

    protected AsyncHttpResponseHandler endHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                JSONObject jo = new JSONObject(new String(bytes));
                // The shared map is emptied once the body parses and before the code is checked. A
                // non-"200" reply therefore leaves it empty, while a body that is not JSON leaves
                // it as it was.
                MainActivity.dealLineMap.clear();
                if (jo.getString("resultCode").equals("200")) {
                    int i1 = 0;
                    if (jo.getJSONArray("resultData") != null) {

                        endTimeArray = jo.getJSONArray("resultData");
                        Log.d("data", endTimeArray.toString());

                        for(; i1<endTimeArray.length();i1++){
                            JSONObject dealData = (JSONObject)endTimeArray.get(i1);
                            String dealLine = dealData.getString("end_time");
                            String typeid = dealData.getString("type_id");
                            //转换时间戳格式
                            Long deline = MainActivity.getTime(dealLine);
                            Log.d("data", deline+" ff");
                            Log.d("data", System.currentTimeMillis()+" dd");
                            MainActivity.dealLineMap.put(typeid, deline);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        goLogin(getActivity());

        super.onCreate(savedInstanceState);
        // The end-time request is sent once per fragment creation, after goLogin has run with the
        // host activity.
        KoalaApi.getTypeEndTime("",endHandler);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum, container,false);


        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new myPagerAdapter(getChildFragmentManager()));
        // A limit of 3 keeps all three pages created, so the fragments recorded in fragmentMap
        // stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);


        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);


        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {



                Log.d("选项: ", "" + position);
                // Each position maps through tid to the key of its page, and each case casts to
                // the type getItem builds for that key: 0 → "3" → NotStartFragment, 1 → "0" →
                // LearningFragment, 2 → "4" → CompletedFragment.
                switch (position){
                    case 0:
                        ((NotStartFragment)fragmentMap.get(tid[position])).invaData();
                        break;
                    case 1:
                        ((LearningFragment)fragmentMap.get(tid[position])).invaData();
                        break;
                    case 2:
                        ((CompletedFragment)fragmentMap.get(tid[position])).invaData();
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ButterKnife.inject(this, view);
        initView(view);
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    @Override
    public void initData() {
    }

    /**
     * Page keys by tab position; getItem parses each one as an int to choose the fragment type,
     * and the same string is the key in fragmentMap.
     */
    String[] tid = {"3","0","4"};

    /**
     * Maps each tid key to the fragment showing that tab; filled by getItem and overwritten by
     * instantiateItem.
     */
    Map<String,BaseFragment> fragmentMap = new HashMap<>();
    class myPagerAdapter extends FragmentPagerAdapter{
        String[] title = {"未学习","学习中","已完成"};

        public myPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {


            // Each call builds a new fragment and stores it in the shared field fragment before
            // returning it.
            int i = Integer.parseInt( tid[position]);
            switch(i){
                case 0:
                    fragment =new LearningFragment();
                    break;
                case 2:
                    fragment = new OfflineCourseFragment();
                    break;
                case 3:
                    fragment = new NotStartFragment();
                    break;
                case 4:
                    fragment =new CompletedFragment();
                    break;
                default:
                    fragment =new LearningFragment();
                    break;
            }

            //判断数组值是否存在
            if(!fragmentMap.containsKey(tid[position])){
                fragmentMap.put(tid[position],fragment);
                Log.d("数据加载111:: ",""+position);
            }


            return fragment;
        }

        // After the activity is recreated the pager gets back the restored pages without calling
        // getItem, so fragmentMap is filled from the pages it actually shows.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            fragmentMap.put(tid[position], (BaseFragment) page);
            return page;
        }

        @Override
        public int getCount() {
            // Three titles give three pages, so tid must have at least three entries.
            return title.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
