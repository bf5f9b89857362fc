package com.callano.pedometer.adapter;

/**
 * Row click callback shared by list adapters.
 */
public interface CommonItemClickListener<T> {
    void onItemClick(T data, int position);
}
