package com.ixvimex.modulel_mine.bean;

/**
 * An invitation the user made: the invitee's phone, when, and its status (2: a full student).
 */
public class MineInviteBean {
    private long createTime;
    private String phoneNum;
    private int status;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
