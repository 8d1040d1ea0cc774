/*
 * Holds one status code that starts at PLAYPROGRESSUNREACH, which is 0; the codes 0, 1 and 2 are
 * mutable statics.
 */
package com.evrinix.module_initiation.bean;

public class InitiationPlayProgressBean {
    public static int PLAYPROGRESSRIGHT = 2;
    public static int PLAYPROGRESSERROR = 1;
    public static int PLAYPROGRESSUNREACH = 0;
    int status = PLAYPROGRESSUNREACH;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
