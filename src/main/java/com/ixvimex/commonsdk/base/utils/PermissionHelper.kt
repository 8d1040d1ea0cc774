/*
 * Requests runtime permissions through the utilcode PermissionUtils builder and shows a dialog at
 * each step the library lets the app explain. request wires the explain and rationale hooks to
 * dialogs whose OK and cancel buttons pass the user's choice back to the library. It then maps the
 * final result onto the caller's SimpleCallback, turning a permanent denial into a dialog that
 * offers the app's settings page. permissionMap and translateToChinese turn permission constants
 * into display labels.
 */
package com.ixvimex.commonsdk.base.utils

import android.Manifest
import android.content.Context
import android.util.Pair
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.ixvimex.commonsdk.R
import com.ixvimex.commonsdk.base.dialog.dialogFragment.CommonDialogContent

object PermissionHelper {

    /**
     * explainStr becomes the body of the explain dialog; the rationale and settings dialogs use
     * fixed string resources.
     */
    fun request(context: Context, callback: PermissionUtils.SimpleCallback, explainStr: String, vararg permissions: String) {
        PermissionUtils.permission(*permissions)
            .explain { activity: UtilsTransActivity, denied: MutableList<String>, shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest ->
                showExplainDialog(activity, explainStr, denied, shouldRequest)
            }
            .rationale { activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest ->
                showRationaleDialog(activity, shouldRequest)
            }
            .callback(object : PermissionUtils.SingleCallback {
                override fun callback(isAllGranted: Boolean, granted: MutableList<String>, deniedForever: MutableList<String>, denied: MutableList<String>) {
                    LogUtils.d(isAllGranted, granted, deniedForever, denied)
                    if (isAllGranted) {
                        callback.onGranted()
                    } else {
                        // When any permission is denied forever, the settings dialog is shown and
                        // neither onGranted nor onDenied is called on this path. Only a plain
                        // denial reaches onDenied.
                        if (deniedForever.isNotEmpty()) {
                            // Uses the context passed to request, not the activity PermissionUtils
                            // hands to the explain and rationale hooks.
                            showOpenAppSettingDialog(context)
                        } else {
                            callback.onDenied()
                        }
                    }
                }
            })
            .request()
    }

    /**
     * OK calls again(true) and cancel calls again(false), returning the user's answer to the
     * rationale prompt to PermissionUtils.
     */
    private fun showRationaleDialog(activity: Context, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        val dialog = CommonDialogContent()
        dialog.init(
            activity,
            activity.getString(R.string.common_permission_explain),
            activity.getString(R.string.common_permission_rationale_message),
            Pair(activity.getString(android.R.string.ok), View.OnClickListener { shouldRequest.again(true) }),
            Pair(activity.getString(android.R.string.cancel), View.OnClickListener { shouldRequest.again(false) })
        )
        dialog.show()
    }

    /**
     * OK calls start(true) and cancel calls start(false), so the user's choice in this dialog
     * decides whether PermissionUtils goes on with the request.
     */
    private fun showExplainDialog(activity: Context, explainStr: String, denied: MutableList<String>, shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest) {
        val dialog = CommonDialogContent()
        dialog.init(
            activity,
            activity.getString(android.R.string.dialog_alert_title),
            explainStr,
            Pair(activity.getString(android.R.string.ok), View.OnClickListener { shouldRequest.start(true) }),
            Pair(activity.getString(android.R.string.cancel), View.OnClickListener { shouldRequest.start(false) })
        )
        dialog.show()
    }

    /**
     * OK opens the app's details settings page through PermissionUtils; the cancel button has an
     * empty listener and triggers no further action.
     */
    private fun showOpenAppSettingDialog(context: Context) {
        val dialog = CommonDialogContent()
        dialog.init(
            context,
            context.getString(android.R.string.dialog_alert_title),
            context.getString(R.string.common_permission_denied_forever_message),
            Pair(context.getString(android.R.string.ok),
                View.OnClickListener { PermissionUtils.launchAppDetailsSettings() }),
            Pair(context.getString(android.R.string.cancel),
                View.OnClickListener { })
        )
        dialog.show()
    }

    /**
     * Keys are Manifest permission constants; a permission not listed here has no label.
     */
    private val permissionMap: Map<String, String> = mapOf(
        Manifest.permission.READ_CALENDAR to "读取日历",
        Manifest.permission.WRITE_CALENDAR to "写入日历",
        Manifest.permission.CAMERA to "相机",
        Manifest.permission.READ_CONTACTS to "读取联系人",
        Manifest.permission.WRITE_CONTACTS to "写入联系人",
        Manifest.permission.GET_ACCOUNTS to "获取账户信息",
        Manifest.permission.ACCESS_FINE_LOCATION to "精准位置",
        Manifest.permission.ACCESS_COARSE_LOCATION to "粗略位置",
        Manifest.permission.RECORD_AUDIO to "录音",
        Manifest.permission.READ_PHONE_STATE to "读取电话状态",
        Manifest.permission.CALL_PHONE to "拨打电话",
        Manifest.permission.READ_CALL_LOG to "读取通话记录",
        Manifest.permission.WRITE_CALL_LOG to "写入通话记录",
        Manifest.permission.ADD_VOICEMAIL to "添加语音信箱",
        Manifest.permission.USE_SIP to "使用SIP",
        Manifest.permission.PROCESS_OUTGOING_CALLS to "处理拨出电话",
        Manifest.permission.BODY_SENSORS to "传感器",
        Manifest.permission.SEND_SMS to "发送短信",
        Manifest.permission.RECEIVE_SMS to "接收短信",
        Manifest.permission.READ_SMS to "读取短信",
        Manifest.permission.RECEIVE_WAP_PUSH to "接收WAP推送",
        Manifest.permission.RECEIVE_MMS to "接收彩信",
        Manifest.permission.READ_EXTERNAL_STORAGE to "读取外部存储",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "写入外部存储",
    )

    /**
     * mapNotNull drops permissions that have no entry in permissionMap, so the result can be
     * shorter than the input. For example, CAMERA plus one unlisted permission gives a one-element
     * list.
     */
    private fun translateToChinese(permissions: MutableList<String>): MutableList<String> {
        return permissions.mapNotNull { permissionMap[it] }.toMutableList()
    }

}
