/*
 * Counts study time for one active record in one-second ticks and posts it to the server in
 * batches. startRecord creates the StudyTimeBean and an IO coroutine that counts seconds in
 * mStudyTime and uploads at each interval. stopRecord cancels that coroutine, uploads the
 * remaining seconds and keeps the bean as the last record.
 */
package com.ixvimex.commonsdk.base.utils.study_time

import android.util.Log
import com.ixvimex.commonbridge.base.BuildConfigHelper
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import io.keyss.library.common.network.RequestUtil
import io.keyss.library.common.utils.GsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object StudyTimeRecordUtil {
    private const val TAG = "StudyTimeRecordUtil"
    private val mPostUrl =  BuildConfigHelper.SERVER_URL + "/api/v2/sync/aiLearnRecord.json"

    private val mCoroutineScope = CoroutineScope(Dispatchers.IO)

    private var mRecordJob: Job? = null

    @Volatile
    private var mStudyTime = 0

    @Volatile
    private var mStudyTimeBean: StudyTimeBean? = null

    /**
     * Holds the bean released by the last stopRecord; changeStageLastRecord restarts from it.
     */
    private var mLastStudyTimeBean: StudyTimeBean? = null

    @Volatile
    private var isRecording = false

    fun isRecording() = isRecording

    @JvmStatic
    fun startRecord(resourceId: Long?, type: Int, stageType: Int?) {
        if (resourceId == null) return

        if (isRecording && mStudyTimeBean?.run {
                resourceId == this.resourceId && type == this.type && stageType == this.stageType
            } == true) return
        if (isRecording) {
            stopRecord()
        }

        // A missing stage is stored as -1, which selects the three-minute interval and ends the
        // record after its first upload.
        mStudyTimeBean = StudyTimeBean(resourceId, type, stageType ?: -1, 0)
        isRecording = true

        mRecordJob = mCoroutineScope.launch {
            while (isActive) {
                if (!isRecording) return@launch

                delay(1000)
                mStudyTime++
                if (mStudyTime >= getUploadInterval()) {
                    uploadTime(mStudyTime)
                    mStudyTime = 0
                }
            }
        }

        Log.i(
            TAG,
            "startRecord: finish, resourceId=$resourceId, type=$type, stageType=$stageType"
        )
    }

    @JvmStatic
    fun changeStageLastRecord(stageType: Int): Long? = mLastStudyTimeBean?.run {
        startRecord(resourceId, type, stageType)
        resourceId
    }

    @JvmStatic
    fun stopRecord() {
        if (!isRecording) return
        isRecording = false
        mRecordJob?.cancel()
        // The count is read and cleared first. uploadTime must run before the bean is cleared,
        // because it copies mStudyTimeBean.
        val studyTime = mStudyTime
        mStudyTime = 0

        uploadTime(studyTime)
        mLastStudyTimeBean = mStudyTimeBean
        mStudyTimeBean = null

        Log.i(TAG, "stopRecord: finish")
    }

    @JvmStatic
    fun updateResourceId(resourceId: Long) {
        // Changes the running record in place, so later uploads and the same-record check in
        // startRecord see the new id.
        mStudyTimeBean?.resourceId = resourceId
    }

    private fun uploadTime(studyTime: Int) {
        // copy() also builds a fresh randomStr, so each upload carries a new one. The duration is
        // set on the copy, not on the live bean.
        val copyStudyTimeBean = mStudyTimeBean?.copy()
        Log.d(TAG, "uploadTime() called with: studyTime = $studyTime")
        Log.d(TAG, "uploadTime: mStudyTimeBean=$mStudyTimeBean, copyStudyTimeBean = $copyStudyTimeBean")
        // Nothing is sent for counts of 10 seconds or less, a stopped record, or a missing token.
        // Callers have already reset the count, so that time is dropped.
        if (studyTime > 10 && copyStudyTimeBean != null) {
            val token = ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken()
            if (token.isNullOrEmpty()) return

            copyStudyTimeBean.duration = studyTime
            mCoroutineScope.launch {
                RequestUtil.postJson(
                    mPostUrl,
                    GsonUtil.toJsonExcludeFields(copyStudyTimeBean),
                    3,
                    15000,
                    mapOf(Pair("Auth-Token", token))
                )
            }
            // A record without a stage ends after its first upload
            if (copyStudyTimeBean.stageType == -1) {
                // When this runs from the tick loop, it ends the record. When it runs from
                // stopRecord, isRecording is already false, so the nested call returns at once.
                mStudyTime = 0
                stopRecord()
            }

            Log.i(
                TAG,
                "uploadTime: finish"
            )
        }
    }

    /**
     * Seconds between uploads: 180 for a record with no stage, 60 otherwise.
     */
    private fun getUploadInterval(): Int = if (mStudyTimeBean?.stageType == -1) {
        3 * 60
    } else 60
}
