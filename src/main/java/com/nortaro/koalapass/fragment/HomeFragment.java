/*
 * Builds the home screen: a reused root view holding an image slider, a fixed four-entry category
 * grid, a course list that stays expanded, and a teacher grid. onCreateView binds the views, wires
 * the click handlers and fills the category grid through initView. onViewCreated, or a later tap
 * on iv_name after a failed connectivity check, fires three KoalaApi requests whose handlers pass
 * the reply text to showAd, showCourse and showTeacher. Each of these parses the JSON, caches the
 * raw reply under its own key when not in cache mode, and rebuilds its view. A resultCode of "305"
 * instead requests a token, blanks "userInfo" and opens the login screen.
 */
package com.nortaro.koalapass.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseAdapter;
import com.nortaro.koalapass.adapter.MyExpandableListAdapter;
import com.nortaro.koalapass.adapter.MyGvAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.GridViewItem;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.MyExpandableListView;
import com.nortaro.koalapass.widget.MyGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    public final static int DISPLAY_TYPE_COURSE = 0;
    @InjectView(R.id.gv_Menu)
    GridView gvMenu;
    @InjectView(R.id.tv_home_teacher_more)
    TextView tvTeacherMore;
    /**
     * groups and childs run in parallel: childs.get(i) holds the course maps of the group at
     * groups.get(i). Both lists are replaced in showCourse and stay null until its first
     * successful reply.
     */
    List<Map<String, Object>> groups;
    List<List<Map<String, Object>>> childs;
    private String typeId;
    private String title;
    private MyExpandableListView elvCourse;
    private LinearLayout ll_name;
    private LinearLayout ll_networkerror1;
    private SliderLayout mSlider;
    /**
     * Inflated once and kept across onCreateView calls, so the views and their adapters outlive a
     * view recreation.
     */
    private View rootView;
    private MyGridView gvTeacher;
    @InjectView(R.id.iv_name)
    ImageView iv_name;
    /**
     * These maps are keyed by the slide description, which is the ad's type_id or "5". showAd only
     * adds or overwrites entries, so a key from an earlier reply stays until onDestroy drops the
     * maps.
     */
    HashMap<String, String> url_maps = new HashMap<String, String>();
    HashMap<String, String> file_maps = new HashMap<String, String>();
    HashMap<String, String> name_maps = new HashMap<String, String>();
    /**
     * Maps each type_id to itself. Ads whose link_url is "0" get no entry here, because their
     * clicks take the invite path in onSliderClick.
     */
    HashMap<String, String> name_id = new HashMap<String, String>();
    /**
     * Set by showCourse. The child click listener reads it, and child clicks can only occur once
     * the list has this adapter.
     */
    private MyExpandableListAdapter adapter = null;
    private CourseAdapter courseAdapter = null;
    /**
     * 广告处理类
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
            showAd(new String(response), false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

        }
    };
    /**
     * 课程分类处理类
     */
    protected AsyncHttpResponseHandler cHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
            showCourse(new String(response), false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

        }
    };
    /**
     * 名师处理类
     */
    protected AsyncHttpResponseHandler tHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
            showTeacher(new String(response), false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //登出和用户信息变化的过滤器（未注册）
        IntentFilter filter = new IntentFilter("com.nortaro.action.LOGOUT");
        filter.addAction("com.nortaro.action.USER_CHANGE");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        //轮播图数据
        url_maps = null;
        file_maps = null;
        name_maps = null;
        //滚动课程数据
        if (groups != null) {
            groups.clear();
        }
        if (childs != null) {
            childs.clear();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates. Later calls reuse the same tree, which is why the slider,
        // grids and list must tolerate being set up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        // Runs on every call, so the injected fields always point into rootView.
        ButterKnife.inject(this, rootView);
        mSlider = (SliderLayout) rootView.findViewById(R.id.slider);
        gvTeacher = (MyGridView) rootView.findViewById(R.id.gv_teacher);
        elvCourse = (MyExpandableListView) rootView.findViewById(R.id.home_course_elist);
        //设置GridView选中背景颜色为透明，
        gvMenu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvTeacher.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //教师项点击监听器事件
        gvTeacher.setOnItemClickListener(new teacherItemListener());
        // Returning true consumes the click, so the groups that showCourse expands cannot be
        // collapsed by tapping their headers.
        elvCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        elvCourse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is the map built in showCourse; "course_id" and "courseTitle" must
                // match the keys put there. Returning false leaves the list's default child
                // handling in place.
                Map<String, Object> objectMap = (Map<String, Object>) adapter.getChild(groupPosition, childPosition);
                AppContext.showToastShort("加载课程中");
                UIHelper.showCourseDetail(getActivity(), (String) objectMap.get("course_id"), (String) objectMap.get("courseTitle"));
                return false;
            }
        });

        tvTeacherMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showBestTeacher(getActivity());
            }
        });
        //初始化其他视图
        initView(rootView);

        //从旧的父容器中移除rootView
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        //判断网络是否可连同，显示默认错误显示，
        if (TDevice.hasInternet()) {
            iv_name.setVisibility(View.INVISIBLE);

        } else {
            iv_name.setVisibility(View.VISIBLE);
            iv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TDevice.hasInternet()) {

                        iv_name.setVisibility(View.GONE);

                        KoalaApi.getFocusImage(mHandler);
                        KoalaApi.getHomeCourse(cHandler);
                        KoalaApi.getHomeTeacher(tHandler);
                        rootView.invalidate();


                    } else {
                        iv_name.setVisibility(View.VISIBLE);
                        rootView.invalidate();
                    }
                }
            });

        }

        return rootView;
    }

    private void initList(LayoutInflater inflater, View view) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests go out only when a connection exists at view creation. When offline, data
        // arrives only through the iv_name retry.
        if (TDevice.hasInternet()) {

            //获取焦点图，调用api
            KoalaApi.getFocusImage(mHandler);
            //获取课程数据，调用api
            KoalaApi.getHomeCourse(cHandler);
            //获取名师数据，调用api
            KoalaApi.getHomeTeacher(tHandler);

        }
    }

    @Override
    public void initView(View view) {
        //添加栅格课程列表
        initGridMenu(getContext());
    }

    /**
     * 初始化滚动图片
     */
    private void initSlider(Context context, HashMap<String, String> urlMap, HashMap<String, String> fileMap) {
        // The slider lives in the reused rootView, so the slides of an earlier reply are dropped
        // first.
        mSlider.removeAllSliders();
        // Creates one slide per key, in HashMap iteration order rather than reply order. The key
        // becomes the slide description so that onSliderClick can look its data up again. The
        // image is read from the url_maps field.
        for (String name : urlMap.keySet()) {
            TextSliderView textSliderView = new TextSliderView(context);
            // 初始化图片滑动组件
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // Each slide gets its own empty Bundle.
            textSliderView.bundle(new Bundle());

            mSlider.addSlider(textSliderView);
        }

        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        //动画类型
        mSlider.setCustomAnimation(new DescriptionAnimation());
        //切换速度
        mSlider.setDuration(4000);
        // Removing before adding keeps repeated initSlider calls, one per ad reply, from
        // registering this listener more than once.
        mSlider.removeOnPageChangeListener(this);
        mSlider.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //点击图片滑动事件
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A description of "5" marks ads whose link_url was "0" (see showAd); those open the
        // invite screen. Any other description passes its title, link URL and type_id, looked up
        // by that description, plus "0".
        if (slider.getDescription().equals("5")) {
            UIHelper.showMyInvite(getActivity());
        } else {
            //点击传递参数
            UIHelper.showH5Buy(getActivity(), slider.getDescription(), name_maps.get(slider.getDescription()), file_maps.get(slider.getDescription()), name_id.get(slider.getDescription()), "0");

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_home_teacher_more:
                UIHelper.showBestTeacher(getActivity());
                break;

        }

    }

    //所有数据初始化
    @Override
    public void initData() {
    }

    /**
     * 显示广告图
     *
     * @param retValue 广告数据
     * @param isCache  是否在Cache模式
     */
    protected void showAd(String retValue, boolean isCache) {
        try {
            JSONObject jo = new JSONObject(retValue);
            // getString throws JSONException when resultCode or resultData is absent. Such replies
            // end in the outer catch, which only prints the stack trace.
            if (jo.getString("resultCode").equals("200") && jo.getString("resultData") != null) {
                if (!isCache) {
                    // Only live replies are written to the cache, so replaying a cached reply with
                    // isCache true does not rewrite it.
                    AppContext.mCache.put("home_ad", retValue, 3600);
                }

                // This catch swallows any failure while building the slides. A bad entry stops the
                // loop and skips initSlider, but entries stored before it stay in the maps.
                try {
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    JSONObject jd;
                    //遍历焦点图片返回对象，保存键值对
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jd = jsonArray.getJSONObject(i);
                        // For example, {type_id:"12", link_url:"0"} is stored under "5", while
                        // {type_id:"7", link_url:"x"} is stored under "7". Several "0" entries
                        // overwrite each other, so only the last one becomes a slide.
                        if (jd.getString("link_url").equals("0")) {
                            url_maps.put("5", jd.getString("img_url"));
                            file_maps.put("5", jd.getString("link_url"));
                            name_maps.put("5", jd.getString("ad_title"));
                        } else {
                            url_maps.put(jd.getString("type_id"), jd.getString("img_url"));
                            file_maps.put(jd.getString("type_id"), jd.getString("link_url"));
                            name_maps.put(jd.getString("type_id"), jd.getString("ad_title"));
                            name_id.put(jd.getString("type_id"), jd.getString("type_id"));
                        }
                    }

                    initSlider(getActivity(), url_maps, file_maps);
                } catch (Exception e) {

                }

            } else if (jo.getString("resultCode").equals("305")) {

                // Same "305" handling as in showCourse and showTeacher: a token request through
                // TokenHandler, a blank "userInfo", then the login screen.
                KoalaApi.getToken("1.0", "android", TokenHandler);
                AppContext.set("userInfo", "");
                UIHelper.showLoginActivity(getContext());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化首页菜单栅格子项
     *
     * @param context 上下文
     */
    private void initGridMenu(Context context) {
        // The grid order is 考研, 公务员, 教师资格, 四六级, but their ItemKey values are "1", "2", "4", "3".
        // The key, not the position, is what showTypeCourse receives.
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("ItemIcon", R.drawable.ic_home_master);
        map.put("ItemText", "考研");
        map.put("ItemKey", "1");
        lstImageItem.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("ItemIcon", R.drawable.ic_home_civilian);
        map1.put("ItemText", "公务员");
        map1.put("ItemKey", "2");
        lstImageItem.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("ItemIcon", R.drawable.ic_home_teacher);
        map2.put("ItemText", "教师资格");
        map2.put("ItemKey", "4");
        lstImageItem.add(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("ItemIcon", R.drawable.ic_home_cet);
        map3.put("ItemText", "四六级");
        map3.put("ItemKey", "3");
        lstImageItem.add(map3);

        // SimpleAdapter binds from[i] to to[i] only up to the length of the id array, so ItemKey
        // is never displayed. It still stays in each item map for ItemClickListener to read.
        SimpleAdapter saImageItems = new SimpleAdapter(context, lstImageItem,
                R.layout.home_grid_item,
                new String[]{"ItemIcon", "ItemText", "ItemKey"},
                new int[]{R.id.iv_home_grid_item, R.id.tv_home_grid_title});
        gvMenu.setAdapter(saImageItems);
        gvMenu.setOnItemClickListener(new ItemClickListener());

    }

    /***
     * 首页课程的小标点击分类事件
     */
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Map<String, Object>> listItem = new ArrayList<>();
            // The item is one of the maps built in initGridMenu. Its ItemText selects the
            // analytics event name. Text matching none of the four still navigates, just without
            // an event.
            HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
            if (String.valueOf(item.get("ItemText")).equals("考研")) {
                MobclickAgent.onEvent(getContext(), "KaoYan");
            } else if (String.valueOf(item.get("ItemText")).equals("公务员")) {
                MobclickAgent.onEvent(getContext(), "GongWuYuan");
            } else if (String.valueOf(item.get("ItemText")).equals("教师资格")) {
                MobclickAgent.onEvent(getContext(), "JiaoShiZiGeZheng");
            } else if (String.valueOf(item.get("ItemText")).equals("四六级")) {
                MobclickAgent.onEvent(getContext(), "SiLiuJi");
            }
            UIHelper.showTypeCourse(getContext(), String.valueOf(item.get("ItemKey")), String.valueOf(item.get("ItemText")));
        }
    }

    /**
     * 显示课程信息
     * 课程数据
     *
     * @param retValue 代表Ajax请求返回的字符串
     * @param isCache  是否在Cache模式
     */
    protected void showCourse(String retValue, boolean isCache) {
        JSONObject jo;
        try {
            jo = new JSONObject(retValue);
            if (jo.getString("resultCode").equals("200") && jo.getString("resultData") != null) {
                if (!isCache) {
                    AppContext.mCache.put("home_course", retValue, 3600);
                }
                JSONArray jr = jo.getJSONArray("resultData");
                JSONObject jd;
                JSONArray jitem;
                JSONObject jc;
                // Each reply replaces both lists rather than appending, so courses from an earlier
                // reply disappear.
                groups = new ArrayList<>();
                childs = new ArrayList<>();
                Map<String, Object> child1Data1;
                Map<String, Object> group;
                int i, j;
                // For example, resultData [{name:"A", type_id:"1", course_list:[c1, c2]}] yields
                // groups [{title:"A", type_id:"1"}] and childs [[map of c1, map of c2]]. A group
                // with an empty course_list still gets an empty child list, which keeps the
                // indexes aligned.
                for (i = 0; i < jr.length(); i++) {
                    jd = jr.getJSONObject(i);
                    group = new HashMap<>();
                    group.put("title", jd.getString("name"));
                    group.put("type_id", jd.getString("type_id"));
                    groups.add(group);
                    // 每组孩子的集合Data
                    jitem = jd.getJSONArray("course_list");
                    List<Map<String, Object>> child1 = new ArrayList<>();
                    for (j = 0; j < jitem.length(); j++) {
                        jc = jitem.getJSONObject(j);
                        child1Data1 = new HashMap<>();
                        child1Data1.put("course_id", jc.getString("course_id"));
                        child1Data1.put("courseTitle", jc.getString("title"));
                        //课程封面图
                        child1Data1.put("cover", jc.getString("img_url"));
                        //老师信息和已出售人数，来表示课程信息
                        child1Data1.put("teacher_id", jc.getString("teacher_id"));
                        child1Data1.put("teacher", jc.getString("teacher_name"));
                        child1Data1.put("students", jc.getString("students"));
                        child1.add(child1Data1);
                    }
                    childs.add(child1);
                }
                // A new adapter is created per reply. Groups are expanded only after setAdapter,
                // because expansion applies to the adapter currently set.
                adapter = new MyExpandableListAdapter(getContext(), groups, childs);
                elvCourse.setAdapter(adapter);
                //展开所有分组
                for (i = 0; i < adapter.getGroupCount(); i++)
                    elvCourse.expandGroup(i);
                elvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
                elvCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else if (jo.getString("resultCode").equals("305")) {
                KoalaApi.getToken("1.0", "android", TokenHandler);
                AppContext.set("userInfo", "");
                UIHelper.showLoginActivity(getContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    protected void showTeacher(String retValue, boolean isCache) {
        try {
            JSONObject jo = new JSONObject(retValue);
            if (jo.getString("resultCode").equals("200") && jo.getString("resultData") != null) {
                if (!isCache) {
                    AppContext.mCache.put("home_teacher", retValue, 3600);
                }
                JSONArray jsonArray = jo.getJSONArray("resultData");
                // Each teacher is wrapped in a one-entry map under "item", which
                // teacherItemListener reads back by that key.
                List<HashMap<String, GridViewItem>> hashMapList = new ArrayList<HashMap<String, GridViewItem>>();
                JSONObject jd;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jd = jsonArray.getJSONObject(i);
                    HashMap<String, GridViewItem> tempHashMap = new HashMap<String, GridViewItem>();
                    //将老师的信息保存到gridViewItem数据类中
                    GridViewItem tempItem = new GridViewItem(jd.getString("teacher_id"), jd.getString("teacher_name"), jd.getString("head_img"), jd.getString("course_title"), jd.getString("goods_title"));
                    tempHashMap.put("item", tempItem);
                    hashMapList.add(tempHashMap);
                }
                //添加适配器
                MyGvAdapter myGvAdapter = new MyGvAdapter(getContext(), hashMapList);
                gvTeacher.setAdapter(myGvAdapter);
            } else if (jo.getString("resultCode").equals("305")) {
                KoalaApi.getToken("1.0", "android", TokenHandler);
                AppContext.set("userInfo", "");
                UIHelper.showLoginActivity(getContext());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /***
     * 教师点击进入详情
     */
    class teacherItemListener implements android.widget.AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads itemId from the GridViewItem stored under "item" by showTeacher.
            // Integer.parseInt throws NumberFormatException unless that value is a decimal integer
            // string.
            String tid = ((GridViewItem) ((HashMap<String, Object>) parent.getItemAtPosition(position)).get("item")).itemId;
            //老师点击事件
            UIHelper.showTeacherDetail(getContext(), Integer.parseInt(tid));
        }
    }

}
