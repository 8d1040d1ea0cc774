/*
 * Declares one service call that returns a push registration ID string.
 */
package com.ixvimex.commonbridge.service

interface IJPushService {

    fun getRegistrationID(): String
}
