/*
 * Fetches study and listening statistics and publishes them through four LiveData fields, one per
 * request. Each method calls the mine service, composes Scheduler_main and subscribes a
 * NetSubscriber that writes the response's data into its LiveData. On error the summaries become
 * null and the monthly details become an empty list. A response whose data is missing also yields
 * null. The requests share no state and repeated calls are not cancelled, so the response that
 * arrives last sets the value.
 */
package com.ixvimex.modulel_mine.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.transformer.Scheduler_main
import com.ixvimex.modulel_mine.bean.AccumulateDetailRequestBody
import com.ixvimex.modulel_mine.bean.AccumulateListenVO
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO
import com.ixvimex.modulel_mine.bean.ListenDayDetail
import com.ixvimex.modulel_mine.net.MineAbsService

class StudySummaryViewModel : ViewModel() {

    /**
     * There is no initial value, so observers see null until the first response or error.
     */
    val studySummaryInfo = MutableLiveData<AccumulateStudyVO>()

    val listenSummaryInfo = MutableLiveData<AccumulateListenVO>()

    val studyMonthDetail = MutableLiveData<List<AccumulateStudyVO.StudyClassInfoVO>>()

    val listenMonthDetail = MutableLiveData<List<ListenDayDetail>>()

    /**
     * 学习概述
     */
    fun getStudySummaryInfo() {
        MineAbsService.getService().getAccumulateStudy().compose(Scheduler_main()).subscribeWith(object :
            NetSubscriber<AbsData<AccumulateStudyVO>>() {
            override fun onMyError(e: Throwable?) {
                // Setting null on error clears any summary left by an earlier successful call.
                studySummaryInfo.value = null
            }

            override fun onMyNext(entity: AbsData<AccumulateStudyVO>?) {
                studySummaryInfo.value = entity?.data
            }

            override fun onEnd() {
            }
        })
    }

    /**
     * 听力概述
     */
    fun getListenSummaryInfo() {
        MineAbsService.getService().getAccumulateListen().compose(Scheduler_main())
            .subscribeWith(object : NetSubscriber<AbsData<AccumulateListenVO>>() {
                override fun onMyError(e: Throwable?) {
                    listenSummaryInfo.value = null
                }

                override fun onMyNext(entity: AbsData<AccumulateListenVO>?) {
                    listenSummaryInfo.value = entity?.data
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * 获取月份学习详情
     */
    fun getStudyMonthDetail(year: Int, month: Int) {
        // Year and month are sent together in one request body. The returned list is stored as it
        // arrives, without filtering.
        MineAbsService.getService().getStudyMonthDetail(
            AccumulateDetailRequestBody(year, month)
        ).compose(Scheduler_main())
            .subscribeWith(object : NetSubscriber<AbsData<List<AccumulateStudyVO.StudyClassInfoVO>>>() {
                override fun onMyError(e: Throwable?) {
                    // An error gives an empty list, but a success with null data gives null, so
                    // observers must handle both cases.
                    studyMonthDetail.value = emptyList()
                }

                override fun onMyNext(entity: AbsData<List<AccumulateStudyVO.StudyClassInfoVO>>?) {
                    studyMonthDetail.value = entity?.data
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * 获取月份听力详情
     */
    fun getListenMonthDetail(year: Int, month: Int) {
        MineAbsService.getService().getListenMonthDetail(
            AccumulateDetailRequestBody(year, month)
        ).compose(Scheduler_main())
            .subscribeWith(object : NetSubscriber<AbsData<List<ListenDayDetail>>>() {
                override fun onMyError(e: Throwable?) {
                    listenMonthDetail.value = emptyList()
                }

                override fun onMyNext(entity: AbsData<List<ListenDayDetail>>?) {
                    // The list is stored as delivered, so a missing data field sets
                    // listenMonthDetail to null rather than to an empty list.
                    listenMonthDetail.value = entity?.data
                }

                override fun onEnd() {
                }
            })
    }
}
