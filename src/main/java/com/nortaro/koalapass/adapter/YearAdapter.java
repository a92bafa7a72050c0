/*
 * Shows each YearExplain's question_year as a cell and paints the cell at one chosen position in
 * the highlight colours. setYearBackground only stores that position. The cells change only when
 * getView runs again, so the caller must make the list rebind after calling it.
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
import com.nortaro.koalapass.bean.YearExplain;

import java.util.List;

public class YearAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<YearExplain> yearExplains;
    /**
     * Starts at 0, so the first year is highlighted before any selection is made.
     */
    private int clickTemp = 0;

    public YearAdapter(Activity activity, List<YearExplain> yearExplains) {
        this.inflater = LayoutInflater.from(activity);
        this.yearExplains = yearExplains;
    }

    public void setYearBackground(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return yearExplains.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        } else {
            return yearExplains.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.year_adapter, null);
        }
        // With no holder, the TextView is looked up on every bind, whether the row is recycled or
        // not.
        TextView tv_year = (TextView) convertView.findViewById(R.id.tv_year);
        YearExplain yearExplain = (YearExplain) getItem(position);
        tv_year.setText(yearExplain.getQuestion_year());

        // Both branches set the background and text colour, so a recycled row never keeps an old
        // highlight. With clickTemp 2, row 2 gets R.color.year and white text, and every other row
        // gets year_background and #333333.
        if (clickTemp == position) {
            tv_year.setBackgroundResource(R.color.year);
            tv_year.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_year.setBackgroundResource(R.color.year_background);
            tv_year.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
