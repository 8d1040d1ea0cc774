/*
 * Mutable leave record; name is internal to the module, and createTime stays null until it is set.
 */
package com.ixvimex.modulel_mine.bean

class MineAskLeaveBean {

    internal var name: String? = null

    //不写则default值为public
    var dayOffTime: Long = 0L

    var reason = ""

    var createTime: Long? = null


}
