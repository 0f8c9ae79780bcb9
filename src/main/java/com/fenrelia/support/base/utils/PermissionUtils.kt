/*
 * Runs a request flow for one permission at a time, keyed by request code. requestPermission shows
 * a tips dialog and then asks the system, and the outcome reaches the caller's callback through
 * onSuccess or onFailure. A pending request lives in the shared map from the moment the tips
 * dialog is shown until one of those two methods removes it. The host Activity has to forward its
 * onRequestPermissionsResult and onActivityResult calls here. A denial without a rationale routes
 * through gotoSetting, which opens the app's settings page under the same request code so
 * onActivityResult can check the permission again on return.
 */
package com.fenrelia.support.base.utils

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import java.util.concurrent.ConcurrentHashMap

class PermissionUtils {
    class TipsUIParam(
        var tipsText: String,
        var buttonText: String = "好的"
    ) {}

    class GotoSettingUIParam(
        var tipsText: String?,
        var titleText: String?,
        var cancelButtonText: String? = "取消",
        var confirmButtonText: String? = "去设置"
    ) {
        /**
         * With isCancelButton true, buttonText is ignored and the default "取消"/"去设置" pair is used;
         * with false, buttonText goes on both buttons, e.g. buttonText "知道了" labels both cancel
         * and confirm "知道了".
         */
        constructor(
            tipsText: String? = "",
            titleText: String? = "",
            buttonText: String?,
            isCancelButton: Boolean
        ) : this(
            tipsText,
            titleText,
            if (isCancelButton) "取消" else buttonText,
            if (isCancelButton) "去设置" else buttonText
        )
    }

    class RequestPermissionParam(
        var requestCode: Int,
        var permission: String,
        var callback: RequestPermissionResultCallback?,
        var tipsUIParam: TipsUIParam?,
        var gotoSettingUIParam: GotoSettingUIParam?
    ) {}

    companion object {
        /**
         * Pending requests by request code; a second request with the same code replaces the
         * first, and every later lookup then reaches only the second's callback.
         */
        private val map = ConcurrentHashMap<Int, RequestPermissionParam>()

        /**
         * 动态权限获取处理
         *
         * @param activity 当前Activity
         * @param requestPermissionParam 请求码、权限、回调及提示UI参数
         */
        fun requestPermission(
            activity: Activity?,
            requestPermissionParam: RequestPermissionParam?
        ) {
            // Below API 23 permissions are granted at install, so a non-null callback succeeds at
            // once and nothing is stored or shown.
            val callback = requestPermissionParam?.callback
            // 6.0以下默认
            if (Build.VERSION.SDK_INT < 23) {
                if (requestPermissionParam == null || callback == null) {
                    return
                }
                callback.onSuccess()
                return
            }
            // A missing Activity fails straight away, and the request never enters the map.
            if (activity == null) {
                callback?.onFailure()
                return
            }
            if (requestPermissionParam == null
                || requestPermissionParam.permission == null
            ) {
                return
            }
            if (!checkSelfPermission(activity, requestPermissionParam.permission)) {
                // The request is stored before the dialog so the result handlers and the dialog's
                // cancel listener can find it by its code.
                map[requestPermissionParam.requestCode] = requestPermissionParam
                //需要先显示提示对话框
                AlertDialog.Builder(activity)
                    .setTitle(requestPermissionParam.tipsUIParam?.tipsText)
                    .setPositiveButton(requestPermissionParam.tipsUIParam?.buttonText)
                    { dialog, _ ->
                        dialog.dismiss()
                        // The system request starts only from the positive button, and its result
                        // then arrives through the Activity's onRequestPermissionsResult.
                        requestSelfPermissions(
                            activity,
                            mutableListOf(requestPermissionParam.permission),
                            requestPermissionParam.requestCode
                        )
                    }
                    .setOnCancelListener {
                        // Only backing out or touching outside cancels the dialog; the positive
                        // button's dismiss does not fire this listener.
                        onFailure(requestPermissionParam.requestCode)
                    }
                    .create()
                    .show()
            } else {
                //已经拥有权限
                callback?.onSuccess()
            }
        }

        /**
         * 权限是否已拥有
         *
         * @param activity
         * @param permission
         * @return
         */
        fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
            // Before API 23 every permission counts as granted; after that, a null Activity or
            // permission counts as not granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }
            return if (activity == null || permission == null
            ) false else activity.checkSelfPermission(
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun requestSelfPermissions(
            activity: Activity?,
            permissions: List<String>?, requestCode: Int
        ) {
            // Does nothing before API 23, without an Activity, or for a null or empty list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity == null
            ) {
                return
            }
            if (!permissions.isNullOrEmpty()) {
                activity.requestPermissions(permissions.toTypedArray(), requestCode)
            }
        }

        /**
         * 申请权限结果处理
         *
         * @param activity
         * @param requestCode
         * @param permissions
         * @param grantResults
         */
        fun onRequestPermissionsResult(
            activity: Activity?,
            requestCode: Int,
            permissions: Array<String>?,
            grantResults: IntArray?
        ) {
            // Codes that requestPermission did not register are ignored, so the host can forward
            // every result here.
            if (map[requestCode] == null) {
                return
            }
            if (grantResults == null) {
                onFailure(requestCode)
                return
            }
            // An empty permissions array, which the system can deliver when a request is
            // interrupted, counts as failure.
            if (permissions == null || permissions.isEmpty() || activity == null
            ) {
                onFailure(requestCode)
                return
            }
            //申请成功
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only index 0 is checked because requestPermission asks for a single permission
                // under each code.
                onSuccess(requestCode)
            } else {
                //不再提示的情况下，应该跳转到设置页面  ActivityCompat.shouldShowRequestPermissionRationale:   false
                //申请失败，但是没有点击不再提示  ActivityCompat.shouldShowRequestPermissionRationale:   true
                val permission = permissions[0]
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                ) {
                    // The map entry stays in place here, so the request is finished later by the
                    // settings dialog's cancel or by onActivityResult.
                    gotoSetting(activity, requestCode)
                } else {
                    onFailure(requestCode)
                }
            }
        }

        /**
         * 申请权限结果处理
         *
         * @param activity
         * @param requestCode
         * @param resultCode
         * @param data
         */
        fun onActivityResult(
            activity: Activity?,
            requestCode: Int, resultCode: Int, data: Intent?
        ) {
            if (map[requestCode] == null) {
                return
            }
            if (activity != null) {
                // After the return from settings, the stored permission is checked again; the
                // result code and data from that screen are not used.
                if (checkSelfPermission(activity, map[requestCode]?.permission)) {
                    onSuccess(requestCode)
                    return
                }
            }
            onFailure(requestCode)
        }

        private fun gotoSetting(activity: Activity, requestCode: Int) {
            // Without a pending entry no dialog is shown.
            val param = map[requestCode] ?: return
            //引导用户跳转到应用设置页开启权限
            AlertDialog.Builder(activity)
                .setTitle(param.gotoSettingUIParam?.titleText)
                .setMessage(param.gotoSettingUIParam?.tipsText)
                .setNegativeButton(param.gotoSettingUIParam?.cancelButtonText)
                { dialog, _ ->
                    dialog.cancel()
                }
                .setOnCancelListener {
                    // Backing out of this dialog or its cancel button fails the request.
                    onFailure(requestCode)
                }
                .setPositiveButton(param.gotoSettingUIParam?.confirmButtonText)
                { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    // Launching with the same request code lets onActivityResult match the pending
                    // entry when the user comes back.
                    activity.startActivityForResult(intent, requestCode)
                }
                .create()
                .show()
        }

        /**
         * The callback runs first and the entry is then removed, so a later call with the same
         * code finds nothing and does nothing.
         */
        private fun onSuccess(requestCode: Int) {
            val callback = map[requestCode]?.callback
            callback?.onSuccess()
            map.remove(requestCode)
        }

        /**
         * Like onSuccess, this ends the request, so the code can't complete a second time.
         */
        private fun onFailure(requestCode: Int) {
            val callback = map[requestCode]?.callback
            callback?.onFailure()
            map.remove(requestCode)
        }
    }

    interface RequestPermissionResultCallback {
        fun onSuccess()
        fun onFailure()
    }
}
