/*
 * Shows messages in an XListView with a title, a description and a creation time shortened against
 * the current clock, and greys out messages already read.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Message;
import com.nortaro.koalapass.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<Message> message = new ArrayList();// 结果集合
	private LayoutInflater inflater;
	private XListView listView;
	private int position1;

public MessageAdapter() {
		super();
	}

	/**
	 * getView uses the inflater set here, so the no-argument constructor alone leaves the adapter
	 * unable to build rows.
	 */
	public MessageAdapter(Activity activity, List<Message> message,
			XListView listView) {
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.message = message;
	}

	@Override
	public int getCount() {
		return message.size();
	}

	@Override
	public Object getItem(int position) {
		return message.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Formatting now in the same pattern as create_time lets both be cut at the same character
		// offsets; create_time must be at least 16 characters long in yyyy-MM-dd HH:mm:ss layout.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		String sysTime = formatter.format(new Date());
		
		Message message = (Message) getItem(position);
		String year = message.getCreate_time().substring(0,4);
		String month = message.getCreate_time().substring(5,7);
		String day = message.getCreate_time().substring(8,10);
		String hour = message.getCreate_time().substring(11,13);
		String minute = message.getCreate_time().substring(14,16);
		
		String sysY = sysTime.substring(0,4);
		String sysM = sysTime.substring(5,7);
		String sysD = sysTime.substring(8,10);
		String sysH = sysTime.substring(11,13);
		String sysMin = sysTime.substring(14,16);
		int differH;
		int differD;
		// Fields are compared as text from year down to minute. The same minute gives the just-now
		// label, and the same day gives the time from offset 11 (e.g. "14:05:30"). The same year
		// gives "MM-dd HH:mm", and another year gives only the date. Because only exact field
		// matches count, 13:59 against 14:00 on the same day still shows the time.
		if(year.equals(sysY)) {
			if(month.equals(sysM)) {
				if(day.equals(sysD)) {
					if(hour.equals(sysH)) {
						if(minute.equals(sysMin)){
							holder.create_time.setText("刚刚");
						}else {
							holder.create_time.setText(message.getCreate_time().substring(11));
						}						
					}else {
						int hour1 = Integer.parseInt(hour);
						int sysH1 = Integer.parseInt(sysH);
						differH = sysH1-hour1;
						holder.create_time.setText(message.getCreate_time().substring(11));
					}
				} else {
					int day1 = Integer.parseInt(day);
					int sysD1 = Integer.parseInt(sysD);
					differD = sysD1-day1;
					holder.create_time.setText(message.getCreate_time().substring(5,16));
				}
			} else {
				holder.create_time.setText(message.getCreate_time().substring(5,16));
			}
		}else {
			holder.create_time.setText(message.getCreate_time().substring(0,10));
		}
		holder.title.setText(message.getTitle());
		holder.des.setText(message.getDes());
		// Colors are set in both branches because a recycled row may still carry another message's
		// color.
		if(message.getIs_read().equals("1")) {
			holder.des.setTextColor(Color.rgb(192, 192, 192));
			holder.title.setTextColor(Color.rgb(192, 192, 192));
		}else {
			holder.des.setTextColor(Color.rgb(0, 0, 0));
			holder.title.setTextColor(Color.rgb(0, 0, 0));
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		private TextView des;
		private TextView create_time;
	}
}
