/*
 * Serializable set of six integer settings with fixed defaults, read and written through plain
 * getters and setters and printable through toString.
 */
package com.ixvimex.commonbridge.bean;

import java.io.Serializable;

public class PointMallSetting implements Serializable {
    /**
     * Boxed Integers, so a setter may store null; toString then prints null, and unboxing such a
     * getter result into an int throws NullPointerException.
     */
    private Integer share;
    private Integer inviteRegisterSuccess;
    private Integer practiceTrue;
    private Integer practiceFalse;
    private Integer practice;
    private Integer dayAllUpTwentyMinute;


    /**
     * share, inviteRegisterSuccess, practice and dayAllUpTwentyMinute start at 20, practiceTrue at
     * 2 and practiceFalse at 1; Java deserialization does not run this constructor, so restored
     * objects carry the stream's values instead.
     */
    public PointMallSetting() {
        share=20;
        inviteRegisterSuccess = 20;
        practiceTrue=2;
        practiceFalse=1;
        practice=20;
        dayAllUpTwentyMinute = 20;

    }

    /**
     * With the defaults this returns PointMallSetting{share=20, inviteRegisterSuccess=20,
     * practiceTrue=2, practiceFalse=1, practice=20, dayAllUpTwentyMinute=20}.
     */
    @Override
    public String toString() {
        return "PointMallSetting{" +
                "share=" + share +
                ", inviteRegisterSuccess=" + inviteRegisterSuccess +
                ", practiceTrue=" + practiceTrue +
                ", practiceFalse=" + practiceFalse +
                ", practice=" + practice +
                ", dayAllUpTwentyMinute=" + dayAllUpTwentyMinute +
                '}';
    }

    public Integer getShare() {
        return share;
    }

    public void setShare(Integer share) {
        this.share = share;
    }

    public Integer getInviteRegisterSuccess() {
        return inviteRegisterSuccess;
    }

    public void setInviteRegisterSuccess(Integer inviteRegisterSuccess) {
        this.inviteRegisterSuccess = inviteRegisterSuccess;
    }

    public Integer getPracticeTrue() {
        return practiceTrue;
    }

    public void setPracticeTrue(Integer practiceTrue) {
        this.practiceTrue = practiceTrue;
    }

    public Integer getPracticeFalse() {
        return practiceFalse;
    }

    public void setPracticeFalse(Integer practiceFalse) {
        this.practiceFalse = practiceFalse;
    }

    public Integer getPractice() {
        return practice;
    }

    public void setPractice(Integer practice) {
        this.practice = practice;
    }

    public Integer getDayAllUpTwentyMinute() {
        return dayAllUpTwentyMinute;
    }

    public void setDayAllUpTwentyMinute(Integer dayAllUpTwentyMinute) {
        this.dayAllUpTwentyMinute = dayAllUpTwentyMinute;
    }
}
