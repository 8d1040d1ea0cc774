/*
 * Holds a clock-in summary: activation and expiry times as longs, several flags, running totals,
 * and a list of per-day InitiationClientPunchClockDto entries. It only stores and returns values,
 * and nothing here computes or checks them.
 */
package com.evrinix.module_initiation.bean;

import java.util.List;

public class InitiationClockInRecordBean {
    private long activationDay;
    private boolean ownEnlighten;
    private long expireDay;
    /**
     * The three counters are boxed Integers preset to 0, so they read as 0 until set, but a setter
     * can still store null.
     */
    private Integer punchClockTotal = 0;
    private boolean toDayPunchClock;
    /**
     * Null until setPunchClockList is called; the getter hands back the same list object that was
     * stored, not a copy.
     */
    private List<InitiationClientPunchClockDto> punchClockList;
    private boolean nowCanPunchClock = false;
    private Integer readTotal = 0;
    private Integer practiceTotal = 0;

    public boolean isNowCanPunchClock() {
        return nowCanPunchClock;
    }

    public void setNowCanPunchClock(boolean nowCanPunchClock) {
        this.nowCanPunchClock = nowCanPunchClock;
    }

    public List<InitiationClientPunchClockDto> getPunchClockList() {
        return punchClockList;
    }

    public void setPunchClockList(List<InitiationClientPunchClockDto> punchClockList) {
        this.punchClockList = punchClockList;
    }

    public boolean isOwnEnlighten() {
        return ownEnlighten;
    }

    public void setOwnEnlighten(boolean ownEnlighten) {
        this.ownEnlighten = ownEnlighten;
    }

    public long getActivationDay() {
        return activationDay;
    }

    public void setActivationDay(long activationDay) {
        this.activationDay = activationDay;
    }

    public long getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(long expireDay) {
        this.expireDay = expireDay;
    }

    public Integer getPunchClockTotal() {
        return punchClockTotal;
    }

    public void setPunchClockTotal(Integer punchClockTotal) {
        this.punchClockTotal = punchClockTotal;
    }

    public boolean isToDayPunchClock() {
        return toDayPunchClock;
    }

    public void setToDayPunchClock(boolean toDayPunchClock) {
        this.toDayPunchClock = toDayPunchClock;
    }

    public Integer getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(Integer readTotal) {
        this.readTotal = readTotal;
    }

    public Integer getPracticeTotal() {
        return practiceTotal;
    }

    public void setPracticeTotal(Integer practiceTotal) {
        this.practiceTotal = practiceTotal;
    }
}
