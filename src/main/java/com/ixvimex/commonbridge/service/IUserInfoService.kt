/*
 * Declares read-only access to a user's token, identifiers, profile names and an hour value.
 */
package com.ixvimex.commonbridge.service

interface IUserInfoService {

    fun getToken(): String

    fun getUUID(): Long

    fun getUserId(): String

    fun getUserHead(): String

    fun getUserName(): String

    fun getUserEnglishName(): String

    fun getHour() : Int
}
