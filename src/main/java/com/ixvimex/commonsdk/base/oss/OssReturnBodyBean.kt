/*
 * Holds one upload result; only bucket and category are declared non-null, and every other field
 * may be absent.
 */
package com.ixvimex.commonsdk.base.oss

data class OssReturnBodyBean(
    val fileKey: String?,
    val fullName: String?,
    val fileUrl: String?,
    val fileSize: Int?,
    val mimeType: String?,
    val bucket: String,
    val category: String,
    val url: String?
)
