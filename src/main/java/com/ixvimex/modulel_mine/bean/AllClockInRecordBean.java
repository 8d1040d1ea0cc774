/*
 * Holds one clock-in summary. It records whether the user can clock in today and whether they
 * have, the class start and end times, and the per-day entries in punchClockDateInfos. It also
 * counts remaining make-up clock-ins and review cards. It is a getter/setter bean whose toString
 * prints all nine fields.
 */
package com.ixvimex.modulel_mine.bean;

import java.util.List;

public class AllClockInRecordBean {
  /**
   * The booleans start false. So a field never set reads as no big class-hour package, no clock-in
   * allowed or done today, and no make-up permission.
   */
  private   boolean openBigClassHourPackage =false;
    private boolean nowDayCanPunchClock; //    是否可以打卡
    private boolean nowDayPunchClock;    //  是否已打卡

    /**
     * openClassTime and endClassTime are 0 until set.
     */
    private long openClassTime;
    /**
     * Stays null until set; nothing in this class creates an empty list.
     */
    private List<ClientPunchClockDateInfoDto> punchClockDateInfos;


    /**
     * Starts at 0 rather than null, so unboxing getFixupTotal does not throw unless setFixupTotal
     * was given null.
     */
    private Integer fixupTotal =0;    //剩余补卡次数

    private long endClassTime;


    /**
     * Unlike fixupTotal, this field has no default. getCardTotal returns null until it is set, and
     * unboxing that null to int throws NullPointerException.
     */
    private Integer cardTotal; //  打卡复习卡数量

    private boolean withPunchPermission = false; // 是否有补卡权限，true为有，false为无

    public boolean isWithPunchPermission() {
        return withPunchPermission;
    }

    public void setWithPunchPermission(boolean withPunchPermission) {
        this.withPunchPermission = withPunchPermission;
    }

    public Integer getCardTotal() {
        return cardTotal;
    }

    public void setCardTotal(Integer cardTotal) {
        this.cardTotal = cardTotal;
    }

    public long getEndClassTime() {
        return endClassTime;
    }

    public void setEndClassTime(long endClassTime) {
        this.endClassTime = endClassTime;
    }

    public boolean isNowDayCanPunchClock() {
        return nowDayCanPunchClock;
    }

    public void setNowDayCanPunchClock(boolean nowDayCanPunchClock) {
        this.nowDayCanPunchClock = nowDayCanPunchClock;
    }

    public boolean isNowDayPunchClock() {
        return nowDayPunchClock;
    }

    public void setNowDayPunchClock(boolean nowDayPunchClock) {
        this.nowDayPunchClock = nowDayPunchClock;
    }

    public boolean isOpenBigClassHourPackage() {
        return openBigClassHourPackage;
    }

    public void setOpenBigClassHourPackage(boolean openBigClassHourPackage) {
        this.openBigClassHourPackage = openBigClassHourPackage;
    }

    public long getOpenClassTime() {
        return openClassTime;
    }

    public void setOpenClassTime(long openClassTime) {
        this.openClassTime = openClassTime;
    }

    public List<ClientPunchClockDateInfoDto> getPunchClockDateInfos() {
        return punchClockDateInfos;
    }

    public void setPunchClockDateInfos(List<ClientPunchClockDateInfoDto> punchClockDateInfos) {
        this.punchClockDateInfos = punchClockDateInfos;
    }

    public Integer getFixupTotal() {
        return fixupTotal;
    }

    public void setFixupTotal(Integer fixupTotal) {
        this.fixupTotal = fixupTotal;
    }

    @Override
    public String toString() {
        return "AllClockInRecordBean{" +
                "nowDayCanPunchClock=" + nowDayCanPunchClock +
                ", nowDayPunchClock=" + nowDayPunchClock +
                ", openBigClassHourPackage=" + openBigClassHourPackage +
                ", openClassTime=" + openClassTime +
                ", punchClockDateInfos=" + punchClockDateInfos +
                ", fixupTotal=" + fixupTotal +
                ", endClassTime=" + endClassTime +
                ", cardTotal=" + cardTotal +
                ", withPunchPermission=" + withPunchPermission +
                '}';
    }
}
