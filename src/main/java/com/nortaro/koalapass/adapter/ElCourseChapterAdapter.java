/*
 * Feeds an ExpandableListView of course chapters (groups) and their sections (children), each held
 * as a map of string keys that the adapter reads and writes in place. Callers mark the playing
 * section with setSelectedItem and its end with setComplete. These advance the section's is_over
 * value, which drives the highlighted row and the status icon in getChildView. Each section row
 * also has a download icon. Its click checks the network and storage permission, then builds a
 * DownLoadInfo from the chapter map, the section map and the course details set through
 * setCourseContent and setTypeId, stores it and hands a DownloadItem to the download service.
 */
package com.nortaro.koalapass.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.download.DownLoadDb;
import com.nortaro.koalapass.download.DownLoadInfo;
import com.nortaro.koalapass.download.DownloadItem;
import com.nortaro.koalapass.download.DownloadThService;
import com.nortaro.koalapass.util.NetUtil;
import com.nortaro.koalapass.util.TDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElCourseChapterAdapter extends BaseExpandableListAdapter {

	 /**
	  * Child position of the currently highlighted section, or -1 before the first selection;
	  * setSelectedItem uses it to clear that entry in selected when another section is chosen.
	  */
	 int old = -1 ;
	 /**
	  * Group of the highlighted section; selected is keyed by child position alone, so this value
	  * is paired with it to pick out a single row.
	  */
	 int parentPosition = -1;
	 /**
	  * title, chapterNo and chapterId are overwritten from the clicked chapter on each download
	  * tap and serve only to build that download's record.
	  */
	 String title = "";
	 String chapterNo = "";
	 String chapterId = "";
	 private String mCourseId;
	 private String courseTitle;
	 private String teacherName;
	 private String cover;
	 private boolean isBuy;
	 private String mobile;
	 private String typeId;
	 private String ccsort;
	 /**
	  * Set once the user accepts downloading off Wi-Fi and kept for the adapter's lifetime, so the
	  * dialog is not shown again.
	  */
	 private boolean use4G = false;
	 private List<Map<String, Object>> groupData;
	 private List<List<Map<String,Object>>> childData;
	 Context context;
	 /**
	  * Maps child position to highlighted; setSelectedItem keeps at most one true entry by
	  * clearing old first.
	  */
	 SparseBooleanArray  selected ;
	 private LayoutInflater mChildInflater,mGroupInflater;
	 public static HashMap<String,Downloader> downloaderHashMap = new HashMap<>();
	 private Downloader downloader;
	 private IBinder binder;
	 
	 public void setBinder(IBinder binder) {
		this.binder = binder;
	 }
	 
	 public ElCourseChapterAdapter(Context context,
				List<Map<String,Object>> groupData,
				List<List<Map<String,Object>>> childDatas) {
		this.context = context;
		this.childData = childDatas;
		this.groupData = groupData;
		selected = new SparseBooleanArray();
		// The stored mobile number, or an empty string if there is none, is read once here and
		// copied into every download record.
		mobile = AppContext.get("mMobile", "");
		
	}
	
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }
    
    @Override
    public Object getGroup(int groupPosition) {

        return groupData.get(groupPosition);
    }
    
    @Override
    public int getGroupCount() {
        return groupData.size();
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }	
    
    
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    
    class ExpandableGroupHolder 
    {
         TextView title;
         TextView chapternum;
    }
    
    
    class ExpandableListHolder 
    {    	
    	     ImageView ivSectionIcon;
    	     TextView sectionName;
             TextView sectionTitle;              
             ImageView cover;
             TextView tvDownload;
             ImageView icDown;
             TextView students;
             TextView loadStates;

    }
    
    /**
     * Moves the highlight to child selected of groupPosition and marks a not-started section ("0")
     * as in progress ("1"); other is_over values are left alone. The child map must contain an
     * is_over string. This method does not call notifyDataSetChanged, so rows change only when the
     * list next asks for views.
     */
    public void setSelectedItem(int groupPosition, int selected) {
    	parentPosition = groupPosition;
        if(old != -1) {
            this.selected.put(old, false);
        }
        this.selected.put(selected, true);
        Map<String,Object> unitData = childData.get(groupPosition).get(selected);
        if(unitData != null) {
        	if(unitData.get("is_over").equals("0")){
            	unitData.put("is_over", "1");//未学习->半学未完成
            }
        }
        old = selected;
    }
    
    /**
     * Marks an in-progress section ("1") as finished ("2"). A section still at "0" is not changed,
     * so it must pass through setSelectedItem before it can reach completion.
     */
    public void setComplete(int groupPosition, int selected) {
    	Map<String,Object> unitData = childData.get(groupPosition).get(selected);
        if(unitData != null) {
        	if(unitData.get("is_over").equals("1")){
            	unitData.put("is_over", "2");//学习中->完成    
            }
        }
    }
    
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

            mChildInflater = LayoutInflater.from(context);
            mGroupInflater = LayoutInflater.from(context);;
		    final ExpandableGroupHolder holderGroup;
            if (convertView == null) {

                 convertView = mGroupInflater.inflate(
                		 R.layout.course_chapter_exlist_header,  null);

                 holderGroup = new ExpandableGroupHolder();
                 holderGroup.title = (TextView) convertView.findViewById(R.id.tv_chapter_title);
                 holderGroup.chapternum = (TextView) convertView.findViewById(R.id.tv_chapter_no);
                 
                 convertView.setTag(holderGroup);
         } else {
                holderGroup = (ExpandableGroupHolder) convertView.getTag();
          }
           
          // Group maps must hold title and chapter_name as strings, or these casts fail.
          holderGroup.title.setText((String)groupData.get(groupPosition).get("title"));
          holderGroup.chapternum.setText((String)groupData.get(groupPosition).get("chapter_name"));
           
          return convertView;
	}
	
	
	public void setTypeId(String type){
		this.typeId = type;
		
	}
	
	
	/**
	 * These course values are copied into every download record; call this before any download
	 * icon is tapped, or those fields stay null.
	 */
	public void setCourseContent(String courseId,String courseTitle,boolean isBuyed,String teacherName,String coverUrl){
		this.mCourseId = courseId;
		this.courseTitle = courseTitle;
		this.isBuy = isBuyed;
		this.teacherName = teacherName;
		this.cover = coverUrl;
	}
	
	
	/**
	 * The negative button is the one that accepts mobile data. It only sets use4G and does not
	 * start the download, so the user taps the icon again to begin.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(context).setTitle("当前为非WiFi环境是否继续下载")
				.setNegativeButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						use4G = true;

					}
				}).setPositiveButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				}).show();
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		mChildInflater = LayoutInflater.from(context);
        mGroupInflater = LayoutInflater.from(context);;
        final ExpandableListHolder holder;
		if(convertView == null){
			convertView = mChildInflater.inflate(R.layout.list_cell_course_chapter, null);
		    holder = new ExpandableListHolder();
            
            holder.ivSectionIcon = (ImageView) convertView.findViewById(R.id.iv_section_icon);
            holder.sectionName = (TextView) convertView.findViewById(R.id.tv_course_sectionname);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.tv_course_sectiontitle);
            // cover looks up the same view id as ivSectionIcon, so the status icon below is drawn
            // into the section icon view.
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_section_icon);
            holder.tvDownload = (TextView) convertView.findViewById(R.id.tv_course_time);
            holder.icDown = (ImageView) convertView.findViewById(R.id.tv_down);
            holder.loadStates=(TextView) convertView.findViewById(R.id.loadStates);

            convertView.setTag(holder);
		}else{
			holder = (ExpandableListHolder) convertView.getTag();
		}
		
        final Map<String,Object> unitData = childData.get(groupPosition).get(childPosition);
        
        // Recycled rows need the explicit reset in the else branch, or a highlight would stay on a
        // row reused for another section.
        if(selected.get(childPosition) && parentPosition == groupPosition) {
            convertView.setBackgroundResource(R.color.light_gray);
        }else {
            convertView.setBackgroundColor(0);  
        }
        
        // is_over picks the icon: "0" is not started, "1" is in progress, and any other value is
        // complete.
        if(unitData.get("is_over").equals("0")){
        	holder.cover.setImageResource(R.drawable.ic_notsee);
        }else if(unitData.get("is_over").equals("1")){
        	holder.cover.setImageResource(R.drawable.ic_half);
        }else{
        	holder.cover.setImageResource(R.drawable.ic_complet);
        }
        
        holder.sectionName.setText((String)unitData.get("section_name"));
        holder.sectionTitle.setText((String)unitData.get("title"));
        holder.tvDownload.setText((String)unitData.get("demo"));
        
        final int gp = groupPosition;
		
        // states must be stored as an Integer. A value of 0 shows the download icon,
        // DownloadItem.FINISH shows a finished label, and any other value shows a downloading
        // label.
        int states=(int) unitData.get("states");
        if(states==0){//未下载
        	holder.icDown.setVisibility(View.VISIBLE);
        	holder.loadStates.setVisibility(View.GONE);
        }else if(states==DownloadItem.FINISH){
        	holder.icDown.setVisibility(View.GONE);
        	holder.loadStates.setVisibility(View.VISIBLE);
        	holder.loadStates.setText("已下载");
        }else{
        	holder.icDown.setVisibility(View.GONE);
        	holder.loadStates.setVisibility(View.VISIBLE);
        	holder.loadStates.setText("下载中");
        }
        
        
        
        // For a course that has not been bought, the download icon is never shown, whatever the
        // download state.
        if(!isBuy){
        	holder.icDown.setVisibility(View.GONE);
        }
      //点击下载
        holder.icDown.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d("xiazaidianji","下载被点击");
				if(TDevice.hasInternet() == false){
					Toast.makeText(context, "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();	
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(context, "您还没有开启本地存储权限，离线功能不能使用，请到【设置】-【应用管理】中手动开启，退出重新登录后再使用！",
								Toast.LENGTH_SHORT).show();	
						return;
					} 
				}
				// Any network state other than 1 counts as non-Wi-Fi; while use4G is still false,
				// this branch only shows the dialog and ends without downloading.
				if((NetUtil.CheckNetworkState(context)!=1)&&(use4G==false)){//不是wifi模式
					ShowPickDialog();
				}else{
					// Chapter fields come from the clicked row's group through gp, which is
					// captured as final for the listener.
					title = (String)groupData.get(gp).get("title");
					chapterNo = (String)groupData.get(gp).get("chapter_name");
					chapterId =(String)groupData.get(gp).get("chapter_id");
					ccsort = (String)groupData.get(gp).get("c_sort");
					// ccid serves both as the download key, next to section_id, and as the stored
					// download path.
					DownloadItem item=new DownloadItem((String)unitData.get("section_id"),(String)unitData.get("ccid"));
					
					DownLoadInfo downLoadInfo=new DownLoadInfo();
					downLoadInfo.setCcid((String)unitData.get("ccid"));
					downLoadInfo.setGroupTitle(title);
					downLoadInfo.setChapterName(chapterNo);
					downLoadInfo.setCourseId(mCourseId);
					downLoadInfo.setCourseTitle(courseTitle);
					downLoadInfo.setCover(cover);
					downLoadInfo.setMobile(mobile);
					downLoadInfo.setSectionId((String)unitData.get("section_id"));
					downLoadInfo.setSectionName((String)unitData.get("section_name"));
					downLoadInfo.setVideoUrl((String)unitData.get("video_url"));
					downLoadInfo.setIsDownload((String)unitData.get("is_download"));
					downLoadInfo.setIsOver((String)unitData.get("is_over"));
					downLoadInfo.setChildTitle((String)unitData.get("title"));
					downLoadInfo.setTeacherName(teacherName);
					Log.d("chileTitle", (String)unitData.get("title"));
					downLoadInfo.setStatus(DownloadItem.WAIT);
					downLoadInfo.setCreateTime(System.currentTimeMillis());
					downLoadInfo.setDownLoadPath((String)unitData.get("ccid"));
					downLoadInfo.setChapterId(chapterId);
					downLoadInfo.setCsort(ccsort);
					downLoadInfo.setSsort((String)unitData.get("s_sort"));
					downLoadInfo.setDemo(typeId);
			 		
			 		DownLoadDb.addDownloadInfo(downLoadInfo);
			 		// The record is stored before the item is queued, so the download's status reports
			 		// find it. A service still starting queues the stored record itself when created.
			 		DownloadThService service = DownloadThService.getService(context);
			 		if (service != null) service.addDownload(item);
			 		// The broadcast carries the action education.service.downloading with addata
			 		// set to add, so that receivers learn a new download was queued.
			 		Intent intent = new Intent();
					intent.setAction("education.service.downloading");
					intent.putExtra("addata", "add"); 
					context.sendBroadcast(intent);
			 		DownLoadDb.saveData();
			 		Toast.makeText(context,"下载开始", Toast.LENGTH_SHORT).show();
			 		// Setting states here switches the row to the downloading label on the refresh
			 		// below, before the service reports any progress.
			 		unitData.put("states", DownloadItem.DOWNLOAD);
			 		notifyDataSetChanged();
					
			 		
				}
				
			}
		});
        
        return convertView;
	}

}
