/*
 * Shows a course's chapters and sections in an expandable list fetched from the remote API, and
 * keeps each section's download status in step with the local download store. onCreate reads the
 * arguments, requests the chapter list and, for a signed-in user (on Android 6.0 and up only with
 * storage permission), loads this course's stored download records into mapAll and resumes
 * unfinished downloads. The chapter response handler builds groups and childs, tagging each
 * section with its stored status, then creates the adapter and passes it to the host activity
 * through IndexListener. Download messages reach the handler once the download service is found,
 * and broadcasts on "education.service.downloading" trigger reloads; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.nortaro.koalapass.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.ElCourseChapterAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.download.DownLoadDb;
import com.nortaro.koalapass.download.DownLoadInfo;
import com.nortaro.koalapass.download.DownloadActivity;
import com.nortaro.koalapass.download.DownloadItem;
import com.nortaro.koalapass.download.DownloadThService;
import com.nortaro.koalapass.widget.MyExpandableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表Fragment
 */
public class CourseDirFragment extends BaseFragment {
    /**
     * Log tag used by the download broadcast receiver.
     */
    protected static final String TAG = CourseDirFragment.class.getSimpleName();

    @InjectView(R.id.elv_course_chapter)
    MyExpandableListView elvChapter;
    @InjectView(R.id.tv_coursedir_title)
    TextView tvCourseTitle;

    /**
     * Set in onAttach; the host activity must implement IndexListener or attaching fails.
     */
    private IndexListener mListener;
    private Context mContext;

    /**
     * Read from the fragment arguments in onCreate; the chapter request and the adapter's course
     * content both use these.
     */
    private String mCourseId;
    private String courseTitle;
    private boolean isBuy;
    private String typeId;
    private String teacher_name;
    private String cover;
    /**
     * Click target looked up in onCreateView; it opens DownloadActivity, gated by the storage
     * permission on 6.0 and up.
     */
    TextView lsck;
    private MyExpandableListView mElv;
    /**
     * Stays null until the first successful chapter response, which is why the handler, the
     * receiver and the refresh paths all check it.
     */
    private ElCourseChapterAdapter adapter = null;
    /**
     * Null until handler message 0 finds the download service; initAllData uses the null to start
     * that search.
     */
    DownloadThService service;
    /**
     * Download records that handler messages are matched against by section id;
     * changeListByUnfinish replaces the whole list with the store's records.
     */
    List<DownLoadInfo> viewItemList = new ArrayList<>();
    /**
     * Maps section id to this course's stored download record; initAll rebuilds it, and the
     * chapter parser and reloadData read each section's status from it.
     */
    private Map<String, DownLoadInfo> mapAll = new HashMap<>();

    // 广播接收者
    private DownloadedReceiver receiver;
    // ================================================Handler处理======================================================
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            Bundle bundle = msg.getData();
            String videoUrl = bundle.getString("keyId");
            DownLoadInfo m = getDownloadInfo(videoUrl);
            // Messages 0 and 1 may have no record; any other message is dropped when no record in
            // viewItemList has the section id, since every later case uses m.
            if (m == null && !(msg.what == 0 || msg.what == 1)) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // Until the service is available, message 0 re-posts itself every 1000 ms, so
                    // the lookup repeats once a second.
                    if (DownloadThService.getService(getActivity()) == null) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                        return;
                    }
                    service = DownloadThService.getService(getActivity());
                    // Registering the handler makes the service report download events here;
                    // initAllData then resumes the pending downloads.
                    service.setHandler(handler);
                    initAllData();
                    break;
                case 1://refreshList
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Returns instead of breaking so the shared notify at the end is not run a
                    // second time.
                    return;
                case DownloadItem.UPDATE_PROCESS:
                    int pro = bundle.getInt("progress");
                    String pText = bundle.getString("progressText");
                    long dLong = bundle.getLong("datalong");
                    Log.d("progress", "" + pro);
                    // Progress, its text and the data length are copied onto the matched record
                    // and then written to the store.
                    m.setProgress(pro);
                    m.setProgressText(pText);
                    m.setDataLong(dLong);
                    DownLoadDb.saveData();
                    DownLoadDb.updateDownloadInfo(m);
                    break;
                case DownloadItem.DOWNLOAD:
                    m.setStatus(DownloadItem.DOWNLOAD);
                    break;
                case DownloadItem.PAUSE:
                    m.setStatus(DownloadItem.PAUSE);
                    break;
                case DownloadItem.FINISH:
                    m.setStatus(DownloadItem.FINISH);
                    m.setProgress(100);
                    DownLoadDb.saveData();
                    // A finished record leaves the in-memory list, and reloadData recomputes every
                    // section's "states" value from the store so the row shows the finished
                    // status.
                    viewItemList.remove(m);
                    reloadData();
                    break;
            }
            // Every download event case ends here, so the list redraws after each status or
            // progress change.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    private List<DownLoadInfo> deleteList = new ArrayList<>();
    private List<DownLoadInfo> loadInfos;

    /**
     * Linear scan returning the first record whose section id equals the argument, or null when
     * none matches or the list is empty.
     */
    public DownLoadInfo getDownloadInfo(String videoUrl) {
        DownLoadInfo m = null;
        for (DownLoadInfo m1 : viewItemList) {
            if (m1.getSectionId().equals(videoUrl)) {
                m = m1;
                break;
            }
        }
        return m;
    }

    /**
     * Clears deleteList, then either starts the wait-for-service loop or walks viewItemList,
     * collecting finished records into deleteList and restarting service downloads for each other
     * record whose downloader is not paused.
     */
    public void initAllData() {
        deleteList.clear();
        if (service == null) {
            handler.sendEmptyMessage(0);
        } else {
            service.setHandler(handler);
            // Locks the list object while it is walked; changeListByUnfinish swaps in a new list
            // object, so later calls lock that one.
            synchronized (viewItemList) {
                for (int i = 0; i < viewItemList.size(); i++) {
                    if (viewItemList.get(i).getStatus() == DownloadItem.FINISH) {
                        deleteList.add(viewItemList.get(i));
                    } else {
                        DownloadItem item = service.getDownloadItem(viewItemList.get(i).getSectionId());
                        if (item != null) {
                            item.getType();
                            if (item.getDownloader().getStatus() != DownloadItem.PAUSE) {
                                service.download(item);
                            }
                        }
                    }
                }
            }
        }
    }

    // ---------------------监听变化更新数据------------------------------
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and carry these keys; missing string keys leave the fields
        // null.
        mCourseId = getArguments().getString("course_id");
        courseTitle = getArguments().getString("course_title");
        isBuy = getArguments().getBoolean("isBuy");
        teacher_name = getArguments().getString("teacher_name");
        cover = getArguments().getString("cover");
        // Sends the chapter request; onCreateView calls initData again, so a fresh fragment issues
        // the request twice and the later response rebuilds the lists.
        initData();

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // viewItemList is emptied before the loads below, so download state never carries over
        // from an earlier creation.
        mapAll.clear();
        deleteList.clear();
        viewItemList.clear();
        if (AppContext.getInstance().isSignIn()) {
            // On 6.0 and up without storage permission none of the download data is loaded, and
            // sections show status 0.
            if (currentapiVersion >= Build.VERSION_CODES.M) {
       /* 6.0才用动态权限 */
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                } else {
                    initAll();//获取所有数据
                    // viewItemList is still empty here: with no service, initAllData only posts
                    // message 0, and by the time that message runs changeListByUnfinish has filled
                    // the list, so the second initAllData pass finds records to resume.
                    initAllData();//初始化数据
                    changeListByUnfinish();
                }
            } else {
                initAll();//获取所有数据
                initAllData();//初始化数据
                changeListByUnfinish();
            }
        }
        receiver = new DownloadedReceiver();
        // Registered on the activity, so onDestroy must unregister with the same receiver object.
        getActivity().registerReceiver(receiver, new IntentFilter("education.service.downloading"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);

    }

    public void changeListByUnfinish() {
        // Writes the store before reading the records back, then posts message 1 so the adapter
        // redraws on the handler's thread.
        DownLoadDb.saveData();
        viewItemList = DownLoadDb.getDownloadInfos();
        handler.sendEmptyMessage(1);
    }

    //获取所有数据
    private void initAll() {
        mapAll.clear();
        loadInfos = DownLoadDb.searchByCourseId(mCourseId);
        if (loadInfos.size() > 0) {
            for (DownLoadInfo d : loadInfos) {
                mapAll.put(d.getSectionId(), d);
            }
        }
    }

    //刷新回库数据
    private void reloadData() {
        initAll();
        if (childs != null && childs.size() > 0) {
            for (List<Map<String, Object>> item : childs) {
                for (Map<String, Object> map : item) {
                    if (mapAll.containsKey(map.get("section_id"))) {
                        map.put("states", mapAll.get(map.get("section_id")).getStatus());
                    } else {
                        map.put("states", 0);
                    }
                }
            }
        }
    }

    /**
     * Activity中实现IndexListener接口
     */
    public interface IndexListener {
        void onIndexListener(Map<String, Object> index);

        void onSetgroupChildListener(int group, int child);

        void onSetDataListener(ElCourseChapterAdapter adapter);
    }

    //所有的groups和childs列表
    List<Map<String, Object>> groups;
    List<List<Map<String, Object>>> childs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IndexListener fails here with a message naming the
            // activity.
            mListener = (IndexListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IndexListener");
        }
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_dir, container, false);
        // Injection fills elvChapter and tvCourseTitle through the generated binder; the
        // findViewById calls below assign the same ids again.
        ButterKnife.inject(this, view);
        initData();
        lsck = (TextView) view.findViewById(R.id.lsck);
        lsck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
          /* 这里加一个权限检测判断 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          /* 这个权限状态为已开启 */
                    if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(getActivity(), DownloadActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "您还没有开启本地存储权限，离线功能不能使用，请到【设置】-【应用管理】中手动开启，" +
                                "退出重新登录后再使用！", Toast.LENGTH_SHORT).show();
                    }
                } else {//其它手机版本6.0以下。
                    Intent intent = new Intent(getActivity(), DownloadActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        tvCourseTitle = (TextView) view.findViewById(R.id.tv_coursedir_title);
        tvCourseTitle.setText(courseTitle);
        elvChapter = (MyExpandableListView) view.findViewById(R.id.elv_course_chapter);
        elvChapter.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so chapters cannot be collapsed; the
                // response handler expands all of them.
                return true;
            }
        });
        elvChapter.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Rows exist only after the adapter is set, so adapter is non-null whenever a
                // child can be clicked.
                Map<String, Object> objectMap = (Map<String, Object>) adapter.getChild(groupPosition, childPosition);
                // Only a bought course highlights the clicked section, but the listener is told
                // about every click.
                if (isBuy) {
                    adapter.setSelectedItem(groupPosition, childPosition);
                    adapter.notifyDataSetChanged();
                }
                mListener.onSetgroupChildListener(groupPosition, childPosition);
                mListener.onIndexListener(objectMap);
                // Returning false lets the list also run its default child click handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {
        // The response goes to cHandler, which builds the lists and the adapter.
        KoalaApi.getCourseChapter(mCourseId, cHandler);
    }

    protected AsyncHttpResponseHandler cHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                // resultCode is compared as the string "200"; any other code leaves the list
                // unchanged with no message.
                if (jo.getString("resultCode").equals("200")) {
                    if (jo.getJSONArray("resultData") != null) {
                        JSONArray jr = jo.getJSONArray("resultData");
                        // Both lists are replaced before parsing, so a parse error part way leaves
                        // groups and childs holding the partly built lists while the adapter keeps
                        // its earlier ones.
                        groups = new ArrayList<>();
                        childs = new ArrayList<>();

                        // Each chapter becomes a group map with four string fields, and its
                        // section_list becomes one child list in the same position.
                        for (int i = 0; i < jr.length(); i++) {
                            JSONObject jd = jr.getJSONObject(i);
                            Map<String, Object> group = new HashMap<>();
                            group.put("title", jd.getString("title"));
                            group.put("chapter_name", jd.getString("chapter_name"));
                            group.put("chapter_id", jd.getString("chapter_id"));
                            group.put("c_sort", jd.getString("c_sort"));
                            groups.add(group);
                            JSONArray jitem = jd.getJSONArray("section_list");
                            List<Map<String, Object>> child1 = new ArrayList<>();
                            for (int j = 0; j < jitem.length(); j++) {
                                JSONObject jc = jitem.getJSONObject(j);
                                Map<String, Object> child1_data1 = new HashMap<>();
                                child1_data1.put("section_id", jc.getString("section_id"));
                                child1_data1.put("section_name", jc.getString("section_name"));
                                child1_data1.put("title", jc.getString("title"));
                                child1_data1.put("ccid", jc.getString("ccid"));
                                child1_data1.put("video_url", jc.getString("video_url"));
                                //是否已下载
                                child1_data1.put("is_download", jc.getString("is_download"));
                                //是否已看过
                                child1_data1.put("is_over", jc.get("is_over"));
                                child1_data1.put("s_sort", jc.get("s_sort"));
                                // A section's "states" is its stored download status when mapAll
                                // has a record for its id, else 0.
                                if (mapAll.containsKey(jc.getString("section_id"))) {
                                    child1_data1.put("states", mapAll.get(jc.getString("section_id")).getStatus());
                                } else {
                                    child1_data1.put("states", 0);
                                }
                                // Only chapter 0 section 0 of a course that is not bought gets the
                                // non-empty demo label; chapter 0 section 1 or chapter 1 section 0
                                // gets "".
                                if (j != 0 || i != 0) {
                                    child1_data1.put("demo", "");
                                } else {
                                    if (!isBuy) {
                                        child1_data1.put("demo", "试听");
                                    } else {//暂留逻辑判断
                                        child1_data1.put("demo", "");
                                    }
                                }
                                child1.add(child1_data1);
                            }
                            childs.add(child1);
                        }
                        //这里发送当前所有组中的数据和所有的子组中的数据
                        adapter = new ElCourseChapterAdapter(CourseDirFragment.this.getContext(), groups, childs);
                        elvChapter.setAdapter(adapter);
                        //调用方法 将这里预备的数据发送到adapter中 为后续adpter解析数据做准备
                        adapter.setCourseContent(mCourseId, courseTitle, isBuy, teacher_name, cover);
                        adapter.setTypeId(typeId);
                        // The host receives the adapter only after course content and typeId are
                        // set on it.
                        mListener.onSetDataListener(adapter);
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            elvChapter.expandGroup(i);
                        }
                        // The first section of the first chapter starts selected.
                        adapter.setSelectedItem(0, 0);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };


    //用于拿到广播之后刷新适配器中数据
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "addata" set to "add" resumes downloads and reloads the download list. "ref"
            // refreshes the per-section status and takes back the download messages. A non-empty
            // "typeid" is kept for the adapters made later.
            String url = intent.getStringExtra("addata");
            String typeid = intent.getStringExtra("typeid");
            if (!TextUtils.isEmpty(url)) {
                if (url.equals("add")) {
                    Log.d(TAG, "刷新数据");
                    initAllData();
                    changeListByUnfinish();
                }
                if (url.equals("ref")) {
                    //刷新回库数据
                    reloadData();
                    if (service != null) service.setHandler(handler);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (!(TextUtils.isEmpty(typeid))) {
                typeId = typeid;
                if (adapter != null) adapter.setTypeId(typeid);
            }
        }
    }
}
