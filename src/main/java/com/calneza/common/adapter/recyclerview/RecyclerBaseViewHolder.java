/*
 * Abstract RecyclerView holder that keeps its item view and leaves subclasses to fill it from one
 * BaseResult item through bindView.
 */
package com.calneza.common.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calneza.common.result.BaseResult;

/**
 * 通用的item选择数据封装类(用滑动类视图)
 */
public abstract class RecyclerBaseViewHolder<T extends BaseResult> extends RecyclerView.ViewHolder {
    protected View convertView;

    protected RecyclerBaseViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    /**
     * Called with the adapter position and that position's item, so subclasses write the item's
     * values into convertView.
     */
    protected abstract void bindView(int position, T dataInfo);
}
