/*
 * Inflates the offline-course layout and binds its list through ButterKnife, leaving initView
 * empty. A response handler parses a JSON envelope and, when resultCode is "200", reads resultData
 * as an array, showing the error text as a toast if that read fails. OfflineAdapter renders rows
 * of data, a list of maps keyed by widget name, as three row kinds chosen by position, and reuses
 * recycled rows through per-kind view holders. getData builds 20 identical maps holding values for
 * both row kinds.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCourseFragment extends BaseFragment {
    @InjectView(R.id.lv_course)
    ListView lvCourse;
    /**
     * Rows for OfflineAdapter; each map holds values under the keys getData writes, and getCount
     * reads its size, so it must be set before the adapter is attached to a list.
     */
    private List<Map<String, Object>> data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_course, container, false);
        // lvCourse stays null until this binds it from the freshly inflated view.
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }
    @Override
    public void initView(View view) {
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // A body that is not valid JSON, or has no resultCode, throws JSONException and
                // only prints the stack trace; any other code does nothing.
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if(retCode.equals("200")){
                    try {
                        // Throws when resultData is missing or not an array, which the catch below
                        // shows as a toast; the array itself is not kept.
                        jo.getJSONArray("resultData");
                    } catch (Exception e) {
                        AppContext.showToast(e.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {

        }
    };
    /**
     * ListView 数据适配器
     */
    class OfflineAdapter extends BaseAdapter {
        /**
         * Type values must run from 0 to getViewTypeCount() - 1, because ListView uses them to
         * index its pools of recycled views.
         */
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;
        final int TYPE_3 = 2;
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 9 are download rows, 10 is the header and 11 onward are completed
            // rows; with 20 maps that gives 10 download rows, one header and 9 completed rows.
            if (position < 10) {
                return TYPE_1;
            } else if (position == 10) {
                return TYPE_3;
            } else  {
                return TYPE_2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, here TYPE_1,
            // TYPE_2 and TYPE_3.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            int type = getItemViewType(position);
            LayoutInflater inflater = LayoutInflater.from(getApplication());
            // A fresh row is inflated for its type and, for the two data row kinds, its child
            // views are cached in a holder stored as the view's tag; the header row gets no tag.
            if (convertView == null) {
                switch (type) {
                    case TYPE_1:
                        convertView = inflater.inflate(R.layout.item_download, null);
                        ViewHolder1 holder1 = new ViewHolder1();
                        holder1.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
                        holder1.pbProgressbar1 = (ProgressBar) convertView.findViewById(R.id.pb_progressbar1);
                        holder1.ibSuspend1 = (ImageButton) convertView.findViewById(R.id.ib_suspend1);
                        holder1.ibDelete1 = (ImageButton) convertView.findViewById(R.id.ib_delete1);
                        holder1.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
                        holder1.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
                        convertView.setTag(holder1);
                        break;
                    case TYPE_2:
                        convertView = inflater.inflate(R.layout.item_complete, null);
                        ViewHolder2 holder2 = new ViewHolder2();
                        holder2.tvCurriculum = (TextView) convertView.findViewById(R.id.tv_curriculum);
                        holder2.ibSuspend = (ImageButton) convertView.findViewById(R.id.ib_suspend);
                        holder2.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
                        convertView.setTag(holder2);
                        break;
                    case TYPE_3:
                        convertView = inflater.inflate(R.layout.header_offline, null);
                        break;
                }
            } else {
                // ListView only hands back a recycled view that was created for the same view
                // type, so the tag casts here match the row kind.
                switch (type) {
                    case TYPE_1:
                        ViewHolder1 tag = (ViewHolder1) convertView.getTag();
                        break;
                    case TYPE_2:
                        ViewHolder2 tag1 = (ViewHolder2) convertView.getTag();
                        break;
                    case TYPE_3:
                        break;
                }
            }
            // Binding runs for new and recycled rows alike; every value is cast from the map, so
            // each key read must hold a String or an Integer, and a missing Integer key fails when
            // it is unboxed.
            switch (type) {
                case TYPE_1:
                    ViewHolder1 tag = (ViewHolder1) convertView.getTag();
                    tag.tvName1.setText((String) data.get(position).get("tvName1"));
                    tag.pbProgressbar1.setProgress(4);
                    tag.ibSuspend1.setBackgroundResource( (Integer) data.get(position).get("ibSuspend1"));
                    tag.ibDelete1.setBackgroundResource( (Integer) data.get(position).get("ibDelete1"));
                    tag.tvSpeed.setText((String) data.get(position).get("tvSpeed"));
                    tag.tvSize.setText((String) data.get(position).get("tvSize"));
                    break;
                case TYPE_2:
                    ViewHolder2 tag1 = (ViewHolder2) convertView.getTag();
                    tag1.tvCurriculum.setText((String) data.get(position).get("tvCurriculum"));
                    tag1.ibSuspend.setBackgroundResource( (Integer) data.get(position).get("ibSuspend"));
                    tag1.ibDelete.setBackgroundResource( (Integer) data.get(position).get("ibDelete"));
                    break;
                // The header row shows only its layout; its map is not read.
                case TYPE_3:

                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches the six child views of an item_download row so that binding avoids repeated
     * findViewById calls.
     */
    static class ViewHolder1 {
        public TextView tvName1;
        public ProgressBar pbProgressbar1;
        public ImageButton ibSuspend1;
        public ImageButton ibDelete1;
        public TextView tvSpeed;
        public TextView tvSize;
    }

    static class ViewHolder2 {
        public TextView tvCurriculum;
        public ImageButton  ibSuspend;
        public ImageButton  ibDelete;
    }

    /**
     * Every map carries the keys of both row kinds, so any position can be bound as either kind;
     * the images are mipmap resource ids stored as Integer, as the adapter's casts require.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("tvName1","英语备考指南第二章(下)");
            map.put("pbProgressbar1",4);
            map.put("ibSuspend1",R.mipmap.suspend);
            map.put("ibDelete1",R.mipmap.delete);
            map.put("tvSpeed","591k/s");
            map.put("tvSize","2.2M/6.9M");
            map.put("tvCurriculum","英语备考指南第二章(下)");
            map.put("ibSuspend",R.mipmap.suspend);
            map.put("ibDelete",R.mipmap.delete);
            list.add(map);
        }
        return list;
    }
}
