/*
 * Callback contract for recording and evaluation events. OnSingEngineAdapter supplies empty bodies
 * for every event except onError, so a subclass must implement onError and overrides only the
 * other events it needs.
 */
package com.ixvimex.commonsdk.base.sound

import com.constraint.ResultBody

import org.json.JSONObject

/**
 * 语音录制以及评测全过程的生命周期
 */
interface SingEngineLifecycles {

    fun onError(resultBody: ResultBody?)

    /**
     * The default evalType of 1 selects the word branch of parseResult4Normal.
     */
    fun onResult(jsonObject: JSONObject, evalType: Int? = 1)

    fun onRecordStop()

    /**
     * 取消录音
     */
    fun onCancel()

    /**
     * 录音开始
     */
    fun onRecordBegin()

    fun onRecordPlayOver()

    /**
     * Abstract because onError is still unimplemented.
     */
    abstract class OnSingEngineAdapter : SingEngineLifecycles {

        override fun onRecordBegin() {
        }

        override fun onRecordStop() {

        }

        override fun onCancel() {

        }

        override fun onRecordPlayOver() {

        }

        override fun onResult(jsonObject: JSONObject, evalType: Int?) {

        }
    }
}
