/*
 * Holds one student's profile as mutable properties whose defaults leave text empty, age zero and
 * most optional fields null until they are filled in.
 */
package com.ixvimex.module_login.bean

/**
 * 学生对象，用户信息
 */
class UserInfo__ {
    companion object{
        const val UID_DEFAULT = 0L
    }

    var token: String = ""
    var id: String = ""
    var age = 0
    var score: Int? = 19
    var birthday: Long = 1262336621000
    var name: String = ""
    var englishName: String? = null
    var imageUrl: String = ""
    var sex: String? = null
    var phoneNum: String? = null
    var emergencyContact: String? = null
    var status: Int? = null
    var integral: Int? = null
    var type: Int? = null
    var joinSchoolTime: Long? = null
    var des: String? = null
    var className: String = ""

}
