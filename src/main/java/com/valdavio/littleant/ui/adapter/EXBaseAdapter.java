/*
 * Backs a BaseAdapter with one internal list; addAll and clear change it and then ask attached
 * views to redraw.
 */
package com.valdavio.littleant.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list that redraws when the list changes.
 */
public abstract class EXBaseAdapter<T> extends BaseAdapter {
    private final List<T> datas = new ArrayList<>();

    public void addAll(List<T> items) {
        // A null list adds nothing but still triggers a redraw.
        if (items != null) datas.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // Returns the live list; changes made through it do not notify views until addAll or clear
        // runs.
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
