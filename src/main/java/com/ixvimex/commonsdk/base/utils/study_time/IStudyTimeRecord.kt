/*
 * Contract for an object that reports which resource it records.
 */
package com.ixvimex.commonsdk.base.utils.study_time

interface IStudyTimeRecord {
    fun getResourceId(): Long
}
