/*
 * Stores one stress result as text plus a ref int and a score int behind getters and setters. It
 * serializes the three fields as a Parcelable in the order charText, ref, score.
 */
package com.ixvimex.commonsdk.base.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 重音 编码实体类
 */

public class StressCode implements Parcelable {

    private String charText;
    private int ref;
    private int score;


    public StressCode() {

    }

    /**
     * Reads charText, ref and score in the same order writeToParcel writes them, so both methods
     * must change together when a field is added.
     */
    protected StressCode(Parcel in) {
        charText = in.readString();
        ref = in.readInt();
        score = in.readInt();
    }

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Lets Parcel rebuild StressCode objects; newArray gives an array whose slots are all null.
     */
    public static final Creator<StressCode> CREATOR = new Creator<StressCode>() {
        @Override
        public StressCode createFromParcel(Parcel in) {
            return new StressCode(in);
        }

        @Override
        public StressCode[] newArray(int size) {
            return new StressCode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.charText);
        parcel.writeInt(this.ref);
        parcel.writeInt(this.score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints the private fields for logging, since they are otherwise reachable only through
        // the getters.
        return "StressCode{" +
                "charText='" + charText + '\'' +
                ", ref=" + ref +
                ", score=" + score +
                '}';
    }
}
