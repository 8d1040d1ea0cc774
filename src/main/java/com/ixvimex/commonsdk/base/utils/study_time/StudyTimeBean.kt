/*
 * Holds one study-time record: the resource, its type and stage, the seconds counted, and a string
 * built from the user id, the resource id and the current time.
 */
package com.ixvimex.commonsdk.base.utils.study_time

import com.google.gson.annotations.Expose
import com.ixvimex.commonbridge.components.ComponentServiceFactory

data class StudyTimeBean(
    @Expose var resourceId: Long,
    @Expose val type: Int,
    @Expose val stageType: Int,
    @Expose var duration: Int,
) {
    /**
     * This is declared outside the constructor, so equals, hashCode and copy() leave it out, and
     * copy() builds a new value through generateNewID. toString is written by hand so that it
     * includes this value.
     */
    @Expose
    var randomStr = generateNewID()
        private set

    override fun toString(): String {
        return "StudyTimeBean(resourceId=$resourceId, type=$type, stageType=$stageType, duration=$duration, randomStr='$randomStr')"
    }

    fun getMainInfo(): String {
        return "resourceId=$resourceId, type=$type, stageType=$stageType"
    }

    fun updateRandomStr() {
        randomStr = generateNewID()
    }

    private fun generateNewID() =
        ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId() + resourceId +
                System.currentTimeMillis()
}
