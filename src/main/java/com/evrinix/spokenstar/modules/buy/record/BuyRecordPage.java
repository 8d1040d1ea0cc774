package com.evrinix.spokenstar.modules.buy.record;

import java.io.Serializable;
import java.util.List;

/**
 * One page of buy records plus paging totals; the activity reads data, currentPage, hasNext and
 * isEmpty.
 */
public class BuyRecordPage implements Serializable {
    public List<BuyRecord> data;
    public int totalCount;
    public int totalPage;
    public int currentPage;
    public int pageSize;
    public boolean isEmpty;
    public boolean hasNext;
}
