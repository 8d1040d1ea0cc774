package com.ixvimex.commonsdk.base.oss

import java.util.HashMap

/**
 * 阿里云token
 */
data class OssBean(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val bucket: String? = null,
    val endpoint: String? = null,
    val expiration: String? = null,
    val fileKey: String? = null,
    val securityToken: String? = null,
    val callbackParam: HashMap<String, String>? = null
)
