/*
 * Holds a user's profile and account figures as a mutable data class that Android components can
 * pass to each other through a Parcel. writeToParcel writes every constructor property in
 * declaration order. CREATOR reads them back in that same order to rebuild the object.
 * isInfoComplete checks four profile fields.
 */
package com.ixvimex.module_login.bean

import android.os.Parcel
import android.os.Parcelable

data class UserInfo(
    var id: Long = 0L,
    var age: Int = 0,
    var classHour: Int = 0,
    var displayShare: String = "",
    var educationLevel: String = "",
    var englishName: String = "",
    var imageUrl: String = "",
    var integralTotal: Int = 0,
    var lessonExpireTime: Long = 0L,
    var moduleCode: String = "",
    var name: String = "",
    var ownEnlighten: Int = 0,
    var paidTotal: Int = 0,
    var phoneNum: String = "",
    var sex: String = "",
    var showAssess: Int = 0,
    var type: String = "",
    var wechatBound: String = "",
    var score: Int = 0,
    var profilePictureUrl: String? = null,
    var des: String? = null,
    var birthday: Long = 0L

) : Parcelable {
    // 检查所有必需字段是否已填写
    val isInfoComplete: Boolean
        get() {
            // All four conditions must hold. For example, a birthday left at its default 0 makes
            // this false even when both names and sex are filled in.
            return name.isNotBlank() &&
                    englishName.isNotBlank() &&
                    birthday > 0 &&
                    sex.isNotBlank()
        }

    /**
     * The write order here must match the reads in createFromParcel exactly. Inserting, removing
     * or reordering one write shifts every later read onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(age)
        parcel.writeInt(classHour)
        parcel.writeString(displayShare)
        parcel.writeString(educationLevel)
        parcel.writeString(englishName)
        parcel.writeString(imageUrl)
        parcel.writeInt(integralTotal)
        parcel.writeLong(lessonExpireTime)
        parcel.writeString(moduleCode)
        parcel.writeString(name)
        parcel.writeInt(ownEnlighten)
        parcel.writeInt(paidTotal)
        parcel.writeString(phoneNum)
        parcel.writeString(sex)
        parcel.writeInt(showAssess)
        parcel.writeString(type)
        parcel.writeString(wechatBound)
        parcel.writeInt(score)
        // These two may be null. Parcel.writeString records the null, so the matching readString
        // returns null again.
        parcel.writeString(profilePictureUrl)
        parcel.writeString(des)
        parcel.writeLong(birthday)
    }

    /**
     * Returns 0, which means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // The arguments are positional and follow the constructor's order. Each !! throws a
            // NullPointerException if the parcel holds null where a non-null String is expected.
            return UserInfo(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
            )
        }

        /**
         * Parcelable.Creator requires this when unmarshalling arrays, and every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
