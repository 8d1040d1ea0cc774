/*
 * Measures media play time and reports elapsed milliseconds to an optional listener. Player state
 * changes and errors start or stop an inner TimerTask; its onStart sets a start mark, each tick
 * reports the time since the mark and moves the mark to now, and each stop reports the time since
 * the mark. The listener's flag is true only for stop reports, and only PLAYING restarts timing.
 */
package com.telrilio.player.studytime

import android.util.Log
import com.telrilio.player.PlayerEventListenerAdapter

/**
 *
文件：StudyTimeManager.kt
说明：学习时长管理
 */
class StudyTimeManager(private val studyTimeUpdateListener: StudyTimeUpdateListener? = null) :
    PlayerEventListenerAdapter() {

    /**
     * Every stop except a tick clears the start mark rather than moving it to now.
     */
    private val TAG = "StudyTimeManager"
    /**
     * Created in init and set to null by release, after which every call made through it is
     * skipped.
     */
    private var timerTask: TimerTask? = null
    private var startTimeInfo: TimeInfo? = null

    init {
        initTimerTask()
    }

    /**
     * Only PLAYING starts timing; every other state stops it, and the label only goes to the log
     * and marks the report as a stop.
     */
    override fun onPlayerStateChanged(playerState: String) {
        super.onPlayerStateChanged(playerState)
        when (playerState) {
            "BUFFERING" -> {
                timerTask?.stop("加载中")
            }
            "ENDED" -> {
                //播放完毕，要停止
                timerTask?.stop("播放完毕")
            }
            "PAUSE" -> {
                //播放暂停，要停止
                timerTask?.stop("播放暂停")
            }
            "PLAYING" -> {
                timerTask?.start()
            }
            else -> {
                //默认事件，要停止
                timerTask?.stop("其它")
            }
        }
    }

    private fun initTimerTask() {
        timerTask = object : TimerTask() {
            // TimerTask.start posts the first tick at once, so each play span first reports about
            // 0 ms, then the elapsed time once per interval.
            override fun onTick() {
                super.onTick()
                Log.i(TAG, "TimerTask onTick")
                //停止记录数据
                stopRecordTime("正在播放")
            }

            override fun onStart() {
                super.onStart()
                Log.i(TAG, "TimerTask onStart")
                //开始记录数据
                startRecordTime()
            }

            override fun onStop(from: String) {
                super.onStop(from)
                Log.i(TAG, "TimerTask onStop:$from")
                stopRecordTime(from)
            }
        }
    }

    override fun onPlayerError(error: Exception) {
        super.onPlayerError(error)
        timerTask?.stop("播放失败 error=${error.message}")
    }

    private fun startRecordTime() {
        startTimeInfo = TimeInfo(System.currentTimeMillis())
        Log.i(TAG, "计时开始=${startTimeInfo?.time}")
    }

    private fun stopRecordTime(from: String) {
        // Nothing is reported after a stop until PLAYING sets a new mark.
        if (startTimeInfo == null) {
            return
        }
        val timeInfo = TimeInfo(System.currentTimeMillis())
        val diff = timeInfo.time - (startTimeInfo?.time ?: 0L)
        if (from != "正在播放") {
            Log.i(TAG, "计时停止=${diff}毫秒 from=$from")
        }
        // Example: PLAYING at 0 with the default interval, ticks at 0 and 15 min report 0 and
        // 900000 ms with false, and a pause at 20 min reports 300000 ms with true.
        studyTimeUpdateListener?.onStudyTimeUpdate(diff, from != "正在播放")
        // A stop clears the mark, so a later stop, error or release adds no time.
        if (from == "正在播放") {
            startTimeInfo = timeInfo
        } else {
            startTimeInfo = null
        }
    }

    fun release() {
        timerTask?.stop("播放完毕")
        timerTask = null
    }
}
