/*
 * Holds one page of list results together with its paging counters; a serializable data carrier
 * with no logic.
 */
package com.evrinix.spokenstar.http.base.data;

import java.io.Serializable;
import java.util.List;

public class PageDate<T> implements Serializable {
    private static final long serialVersionUID = 24L;

    public List<T> data;

    public int currentPage;
    public int pageSize;
    public boolean hasNext;
    public boolean isEmpty;
    public int pages;
    public int totalCount;
}
