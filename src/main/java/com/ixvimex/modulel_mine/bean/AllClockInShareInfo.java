/*
 * Bean of three int totals for clock-in sharing, each 0 until set.
 */
package com.ixvimex.modulel_mine.bean;

public class AllClockInShareInfo {


    private int openMonthTotal;// 总开卡次数
    /**
     * This is a primitive, unlike AllClockInRecordBean.cardTotal, so it reads 0 rather than null
     * when unset.
     */
    private int cardTotal;
    private int practiceTotal;//总课时
    public int getOpenMonthTotal() {
        return openMonthTotal;
    }

    public void setOpenMonthTotal(int openMonthTotal) {
        this.openMonthTotal = openMonthTotal;
    }

    public int getCardTotal() {
        return cardTotal;
    }

    public void setCardTotal(int cardTotal) {
        this.cardTotal = cardTotal;
    }

    public int getPracticeTotal() {
        return practiceTotal;
    }

    public void setPracticeTotal(int practiceTotal) {
        this.practiceTotal = practiceTotal;
    }
}
