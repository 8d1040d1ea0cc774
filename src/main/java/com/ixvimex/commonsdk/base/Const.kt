/*
 * Holds links to the SDK user terms, the privacy agreement and the children's privacy policy pages
 * as top-level constants.
 */
package com.ixvimex.commonsdk.base

/**
 * 用户注册及使用应用协议（SDK版）
 */
const val USER_TERM_SDK_URL = "http://page.vendor.example/term_sdk.html"

/**
 * 用户注册及使用应用隐私协议
 */
const val USER_PRIVACY_AGREEMENT_URL = "http://page.vendor.example/%E7%94%A8%E6%88%B7%E6%B3%A8%E5%86%8C%E5%8F%8A%E4%BD%BF%E7%94%A8APP%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE.html"

const val CHILDREN_PRIVACY_POLICY_URL:String="https://page.vendor.example/children-protect-declare.html"
