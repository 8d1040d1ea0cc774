package com.ixvimex.modulel_mine.bean;

/**
 * A purchase record: what was bought, when, and when it expires (null when it doesn't).
 */
public class BuyRecordBean {
    private String des;
    private long createTime;
    private Long expireTime;

    public String getDes() {
        return des;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }
}
