/*
 * Adapter base that keeps its rows in mDatas. Count, item and id all come straight from that list,
 * and each row view is delegated to the subclass's getRealView.
 */
package com.nortaro.koalapass.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据在 mDatas 中，每行由 getRealView 生成
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected List<T> mDatas = new ArrayList<T>();

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0..size-1 throws from the list itself.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
