/*
 * Contract for a list adapter that replaces, appends, inserts, updates, removes, clears and reads
 * items. notifyDataChanged is a separate refresh call.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

import java.util.List;

public interface IListAdapter<T> {

    void setData(List<T> list);

    void addData(List<T> list);

    List<T> getData();

    void addItem(T t);

    void addItem(int index, T t);

    void updateItem(int index, T t);

    void removeItem(int index);

    void clear();

    void notifyDataChanged();

    T getItem(int position);
}
