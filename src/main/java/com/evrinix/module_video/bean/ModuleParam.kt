/*
 * Parcelable pair of module id and name, with the Parcel reading and writing written out by hand.
 */
package com.evrinix.module_video.bean

import android.os.Parcel
import android.os.Parcelable

data class ModuleParam(val moduleId: String = "", val moduleName: String = "") : Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them. The string template turns a null
     * read into the text "null" rather than a null value.
     */
    constructor(parcel: Parcel) : this("${parcel.readString()}", "${parcel.readString()}")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleId)
        parcel.writeString(moduleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleParam> {
        override fun createFromParcel(parcel: Parcel): ModuleParam {
            return ModuleParam(parcel)
        }

        override fun newArray(size: Int): Array<ModuleParam?> {
            return arrayOfNulls(size)
        }
    }
}
