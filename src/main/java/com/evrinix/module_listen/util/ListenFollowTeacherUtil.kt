/*
 * Holds shared state for the follow-teacher screen. It decides how to open that screen: through
 * the router path, or through an explicit intent. It keeps the record-enable flag cached in memory
 * over a stored boolean. It also saves the player's render type, forces type 0 for this screen,
 * and restores the saved type later. setRenderTypeTexture must run before resetRenderType, or the
 * reset has no saved type to restore.
 */
package com.evrinix.module_listen.util

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean
import com.ixvimex.commonsdk.base.config.CommonPrefs
import com.ixvimex.commonsdk.base.config.PlayerGlobalSettingsUtil
import com.ixvimex.commonsdk.base.utils.MmkvUtil
import com.evrinix.module_listen.activity.ListenFollowTeacherActivity

object ListenFollowTeacherUtil {

    @JvmStatic
    fun startListenFollowTeacherActivity(context: Context?, progressBean: ListenModuleProgressBean) {
        val isNewWJDDType: Boolean = CommonPrefs.getInstance().isNewWJDDType
        Log.i("ListenFollowTeacherUtil", "外教带读是否新UI=[${isNewWJDDType}]")
        // With a null context an explicit intent cannot be built, so the router path is used even
        // when the new-UI pref is false.
        if (isNewWJDDType || context == null) {
            ARouter
                .getInstance()
                .build("/listen/followTeacher")
                .withParcelable("/listen/course/data", progressBean)
                .navigation()
        } else {
            val intent = Intent(context, ListenFollowTeacherActivity::class.java)
            intent.putExtra("/listen/course/data", progressBean)
            ActivityCompat.startActivity(context, intent, null)
        }
    }

    private const val IS_ENABLE_RECORD = "IS_ENABLE_RECORD_38926"

    /**
     * 内存缓存
     */
    private var recordEnableCache: Boolean? = null
    /**
     * The first read loads the stored value, or false if none is stored. Later reads return the
     * cache without touching storage.
     */
    var isRecordEnable: Boolean
        get() {
            if (recordEnableCache == null) {
                recordEnableCache =
                    MmkvUtil.getBoolean(IS_ENABLE_RECORD, false, true)
            }
            return recordEnableCache!!
        }
        set(enable) {
            // The cache is set first, so a read right after the write sees the new value.
            recordEnableCache = enable
            MmkvUtil.put(IS_ENABLE_RECORD, enable, false)
        }

    /**
     * 当前渲染模式的缓存
     */
    private var cachedRenderType: Int = -1

    /**
     * Stays -1 until setRenderTypeTexture has run once.
     */
    val renderType: Int
        get() = this.cachedRenderType

    /**
     * 设置为 TEXTURE 渲染模式 (0)
     */
    @JvmStatic
    fun setRenderTypeTexture() {
        // Saves the current type before overwriting it. If it is already 0, nothing is written.
        this.cachedRenderType = PlayerGlobalSettingsUtil.getRenderType()
        if (this.cachedRenderType != 0) {
            PlayerGlobalSettingsUtil.setRenderType(0)
        }
    }

    /**
     * 重置回原来的 渲染模式
     */
    @JvmStatic
    fun resetRenderType() {
        // Example: a saved 2 is restored to 2. A saved 0 changed nothing, so nothing is written
        // back. A saved -1 means set was never called, and 1 is written.
        if (this.cachedRenderType != 0) {
            // 和原来的不一样才重置
            PlayerGlobalSettingsUtil.setRenderType(
                if (this.cachedRenderType < 0) {
                    1
                } else {
                    this.cachedRenderType
                }
            )
        }
    }

}
