/*
 * Holds a word's text and its dp_type as a Parcelable, written and read back in that order.
 */
package com.ixvimex.commonsdk.base.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceRealTimeEntity implements Parcelable {

    public String charStr;

    public int dp_type;

    public SentenceRealTimeEntity() {
    }

    /**
     * charStr must be read before dp_type to mirror writeToParcel; reordering one side without the
     * other corrupts both values.
     */
    protected SentenceRealTimeEntity(Parcel in) {
        charStr = in.readString();
        dp_type = in.readInt();
    }

    /**
     * Builds instances through the protected parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<SentenceRealTimeEntity> CREATOR = new Creator<SentenceRealTimeEntity>() {
        @Override
        public SentenceRealTimeEntity createFromParcel(Parcel in) {
            return new SentenceRealTimeEntity(in);
        }

        @Override
        public SentenceRealTimeEntity[] newArray(int size) {
            return new SentenceRealTimeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.charStr);
        parcel.writeInt(this.dp_type);
    }
}
