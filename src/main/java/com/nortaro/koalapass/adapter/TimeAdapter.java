/*
 * Shows Price_list options as a single-choice list: each row has price, months, validity, an
 * optional promotion and a radio button. The choice lives in the states map, keyed by position as
 * a string. Tapping a row's price area or its radio sets that position true and all others false,
 * stores the item's months, and calls notifyDataSetChanged so every visible row redraws with only
 * the chosen one highlighted. While no position is true, row 0 is drawn as chosen and its months
 * stored. Callers read the result through getMonths.
 */
package com.nortaro.koalapass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Price_list;

import java.util.HashMap;
import java.util.List;

public class TimeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<Price_list> data;
    /**
     * Maps String.valueOf(position) to whether that row is chosen; getView adds a false entry for
     * each drawn row that is not already true.
     */
    HashMap<String, Boolean> states = new HashMap<>();
    /**
     * Months of the chosen option; while nothing is chosen it becomes row 0's months once row 0 is
     * drawn, and stays null until then.
     */
    String months;

    public TimeAdapter(Context context, List<Price_list> data
    ) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check, unlike getCount's callers expect; a position past the end throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pay_listview_item, null);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.moneyID);
            holder.tvDay = (TextView) convertView.findViewById(R.id.dayID);
            holder.image_cu = (ImageView) convertView.findViewById(R.id.image_cuxiaoID);
            holder.tvCuxiao = (TextView) convertView.findViewById(R.id.tv_pay_cuxiaoID);
            holder.tvPin = (TextView) convertView.findViewById(R.id.tv_pay_pinID);
            holder.tvTime = (TextView) convertView.findViewById(R.id.timeID);
            holder.llPrice = (LinearLayout) convertView.findViewById(R.id.ll_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Looked up on every bind rather than cached at inflation, then stored in the holder so
        // the listener below can reach it.
        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.checkID);
        holder.radioButton = radio;
       final ViewHolder clickHolder = holder;
        // Listeners are replaced on each bind and capture the current position, so a recycled row
        // reports the item it now shows.
        holder.llPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every entry, then marks this one: with {0=true, 1=false, 2=false},
                // tapping row 2 leaves {0=false, 1=false, 2=true}.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                notifyDataSetChanged();
                months = data.get(position).getMonths();
                setMonths(months);
                notifyDataSetChanged();
                // Checks the tapped row's radio directly so it shows as chosen at once.
                clickHolder.radioButton.setChecked(true);

            }
        });
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                // A RadioButton that is already checked stays checked when clicked, so this stores
                // true for the clicked position.
                states.put(String.valueOf(position), radio.isChecked());
                notifyDataSetChanged();
                months = data.get(position).getMonths();
                setMonths(months);
                notifyDataSetChanged();
            }

        });

        boolean res;
        // The null test comes first, because comparing a missing entry to true would unbox null.
        if (states.get(String.valueOf(position)) != null && states.get(String.valueOf(position)) == true) {
            res = true;
        } else {
            res = false;
            states.put(String.valueOf(position), false);
        }
        // Tests the map's text form for any selected position, e.g. "{0=false, 1=true}" contains
        // "true" while "{0=false, 1=false}" does not.
        if (states.toString().contains("true")) {
            holder.radioButton.setChecked(res);
            if (res) {
                holder.llPrice.setBackgroundResource(R.drawable.jianbian);
            } else {
                holder.llPrice.setBackgroundResource(R.color.transparent);
            }
        } else {
            // No position is selected, so row 0 is drawn as chosen and its months stored; states
            // is left unchanged, so row 0 stays the default until a click sets an entry.
            if (position==0){
                holder.radioButton.setChecked(true);
                holder.llPrice.setBackgroundResource(R.drawable.jianbian);
                months = data.get(0).getMonths();
                setMonths(months);
                notifyDataSetChanged();

            }else {
                holder.radioButton.setChecked(false);
                holder.llPrice.setBackgroundResource(R.color.transparent);
            }

        }

        //设置数据
        Price_list item = data.get(position);
        holder.tvMoney.setText(item.getPrice());
        holder.tvDay.setText(item.getMonths());
        holder.tvCuxiao.setText(item.getPromotion_days());
        holder.tvTime.setText(item.getValidity_period());
        Log.i("pay_list", "+++++" + item.getPromotion_days());
        // is_promotion "0" hides the promotion icon, label and days. Any other value shows them,
        // the days in red.
        if (item.getIs_promotion().equals("0")) {
                holder.image_cu.setVisibility(View.GONE);
                holder.tvPin.setVisibility(View.GONE);
            holder.tvCuxiao.setVisibility(View.GONE);
        } else {
            holder.image_cu.setVisibility(View.VISIBLE);
            holder.tvPin.setVisibility(View.VISIBLE);
            holder.tvCuxiao.setVisibility(View.VISIBLE);
            holder.tvCuxiao.setTextColor(Color.RED);
            holder.tvCuxiao.setText(item.getPromotion_days());
        }

        // A months text of exactly "30" also sets the radio's selected state, which is separate
        // from its checked state.
        if ("30".equals(item.getMonths())) {
            holder.radioButton.setSelected(true);
        }
        return convertView;
    }

    /**
     * Views of one row; radioButton is reassigned on every bind, the rest only at inflation.
     */
    static class ViewHolder {
        public TextView tvMoney;
        public TextView tvPin;
        public TextView tvDay;
        public ImageView image_cu;
        public TextView tvCuxiao;
        public TextView tvTime;
        public LinearLayout llPrice;
        public RadioButton radioButton;
    }

    //设置要传递的值
    public String getMonths() {
        // Returns the months of the chosen option, or of row 0 when none has been chosen and row 0
        // has been drawn.
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }
}
