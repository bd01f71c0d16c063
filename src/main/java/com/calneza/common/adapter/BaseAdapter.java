/*
 * Base list adapter that keeps a lazily created list of result items and offers chainable methods
 * to replace, insert and remove them. Count and item lookups treat a missing list as empty. Only
 * removeItem refreshes the view by itself; after the set and add methods the caller must call
 * notifyDataSetChanged, whose override logs errors instead of throwing them. Subclasses inflate
 * views with mLayoutInflater, which exists only once a context has been set.
 */
package com.calneza.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calneza.common.result.BaseResult;
import com.calneza.common.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * >>>>> 封装了对象列表显示的适配器基类
 */
public abstract class BaseAdapter<T extends BaseResult> extends android.widget.BaseAdapter {
    protected final String    httpStart = "http";
    protected Context         mContext;
    protected List<T>         items;
    protected LayoutInflater  mLayoutInflater = null;

    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    /**
     * 放值
     */
    public BaseAdapter<T> setItem(List<T> items) {
        // Keeps the caller's list itself, so later changes to that list show here; null becomes an
        // empty list.
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        return this;
    }

    /**
     * 放值
     */
    public BaseAdapter<T> setItem(T item) {
        // Discards all current items, leaving a list of exactly this one.
        items = new ArrayList<T>();
        items.add(item);
        return this;
    }

    /**
     * 放值
     */
    public BaseAdapter<T> setItem(int position, T item) {
        if (items == null)
            items = new ArrayList<T>();
        // An index outside 0..size-1 is ignored, e.g. position 3 in a 3-item list changes nothing;
        // nothing is appended.
        if (position > -1 && position < items.size()) {
            items.set(position, item);
        }
        return this;
    }

    public BaseAdapter<T> removeItem(int positon) {
        if (items != null) {
            // An out-of-range index throws from List.remove before the refresh runs.
            items.remove(positon);
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 加值
     * 
     * @param items
     */
    public BaseAdapter<T> addItem(int position, List<T> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            // Inserts the new items starting at position, shifting later ones; position may equal
            // the size to append.
            this.items.addAll(position, items);
        }
        return this;
    }

    /**
     * 加值
     * 
     * @param items
     */
    public BaseAdapter<T> addItem(List<T> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            this.items.addAll(items);
        }
        return this;
    }

    /**
     * 加值
     * 
     * @param item
     */
    public BaseAdapter<T> addItem(T item) {
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.items.add(item);

        return this;
    }

    /**
     * 加值
     * 
     * @param item
     */
    public BaseAdapter<T> addItem(int position, T item) {
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.items.add(position, item);

        return this;
    }

    @Override
    public T getItem(int position) {
        // Goes through getCount so a null list is created first; e.g. with 2 items, getItem(2)
        // returns null.
        return (position > -1 && position < this.getCount()) ? this.items.get(position) : null;
    }

    @Override
    public int getCount() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items.size();
    }

    public BaseAdapter() {
        super();
    }

    public BaseAdapter(Context context) {
        this();
        setContext(context);
    }

    public void setContext(Context context) {
        mContext = context;
        // The inflater exists only after this runs, so an adapter built with the no-argument
        // constructor cannot inflate views until setContext is called.
        mLayoutInflater = LayoutInflater.from(context);
    }

    public BaseAdapter(Context context, T item) {
        this(context);
        addItem(item);
    }

    public BaseAdapter(Context context, List<T> items) {
        this(context);
        setItem(items);
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            LoggerUtils.Console("notifyDataSetChanged", e.getMessage());
        }
    }

    /**
     * Holds an item view and binds an item to it.
     */
    abstract protected class BaseViewHolder {
        protected View convertView;

        protected BaseViewHolder(View view) {
            this.convertView = view;
        }

        /**
         * The holder is a non-static inner class, so bindView receives items typed with the
         * adapter's T.
         */
        protected abstract void bindView(int position, T item);

    }

}
