/*
 * Base list adapter that works directly on the caller's list; item ids are simply positions.
 */
package com.elnono.hhd.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有调用方的列表
 */
public abstract class BaseP2pAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context ct;
    protected LayoutInflater inflater;

    public BaseP2pAdapter(Context ct, List<T> list) {
        this.ct = ct;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<T>() : list;
        this.inflater = LayoutInflater.from(ct);
    }

    public void addData(List<T> data) {
        // If the caller passes the adapter's own, already changed list, it is only refreshed,
        // because addAll on itself would double every item.
        if (data != list) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
