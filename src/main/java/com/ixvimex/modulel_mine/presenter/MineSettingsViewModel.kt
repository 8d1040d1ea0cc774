/*
 * Keeps two student settings, lockedStatus and evaDegree, as LiveData that start at 0 and are
 * refreshed only by getSettings. The alter methods send a new value to the server and hand the
 * response to SilenceObserver. The LiveData therefore keeps its old value until getSettings runs
 * again.
 */
package com.ixvimex.modulel_mine.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvimex.commonsdk.base.retrofit.HttpStatus
import com.ixvimex.commonsdk.base.retrofit.SilenceObserver
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.modulel_mine.bean.CourseLockedStatusParam
import com.ixvimex.modulel_mine.bean.EvaluationDifficultyParam
import com.ixvimex.modulel_mine.net.MineAbsService

class MineSettingsViewModel:ViewModel() {

    val lockedStatus:MutableLiveData<Int> by lazy { MutableLiveData(0) }
    val evaDegree:MutableLiveData<Int> by lazy{ MutableLiveData(0) }

    fun getSettings(){
        val observable = MineAbsService.getService().getStdSettings().compose(RxSchedulerHelper.io_main())
        observable.subscribe({
            // Non-OK statuses and errors leave the current values untouched. A response without
            // data sets both values to null.
            if (it!=null&&it.status==HttpStatus.RESULT_OK){
                lockedStatus.value = it.data?.lockedStatus
                evaDegree.value = it.data?.evaDegree
            }
        },{})
    }

    fun alterCourseLockMode(newValue:Int){
        MineAbsService.getService().alterCourseLockMode(CourseLockedStatusParam(newValue)).compose(RxSchedulerHelper.io_main()).subscribe(SilenceObserver.INSTANCE)
    }

    fun alterEvaDifficulty(newValue:Int){
        MineAbsService.getService().alterEvaDifficulty(EvaluationDifficultyParam(newValue)).compose(RxSchedulerHelper.io_main()).subscribe(SilenceObserver.INSTANCE)
    }
}
