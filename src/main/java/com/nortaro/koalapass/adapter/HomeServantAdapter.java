/*
 * Shows a fixed set of four icon images in a grid from servant_home_grid_item, one cell per entry
 * in iconIds. getItem returns the position itself rather than a data object, so callers get the
 * index, not the icon.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;

public class HomeServantAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Drawable resource ids in display order; the array length sets getCount, so adding an entry
     * adds a cell.
     */
    private int[] iconIds;

    public HomeServantAdapter(Activity context) {
        this.inflater = LayoutInflater.from(context);
        iconIds = new int[]{R.mipmap.qtkc
                ,R.mipmap.ztjj
                ,R.mipmap.zldy
                ,R.mipmap.bkzn };
    }

    @Override
    public int getCount() {
        return iconIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Autoboxes the position to an Integer, or returns null when it is at or past the array
        // length.
        return (position < getCount() ? position : null);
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
            convertView = this.inflater.inflate(R.layout.servant_home_grid_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_home_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide loads the local resource id into the cell, showing famous_teachers until it is
        // ready.
        Glide.with(AppContext.getInstance())
                .load(iconIds[position])
                .placeholder(R.drawable.famous_teachers)
                .crossFade()
                .into(holder.imageView);
        return convertView;
    }


    static class ViewHolder {
        public ImageView imageView;

    }
}
