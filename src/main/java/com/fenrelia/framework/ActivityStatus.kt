/*
 * Enumerates activity lifecycle and callback events; every constant carries the same nullable
 * slots for event arguments, each wrapped in its own data class.
 */
package com.fenrelia.framework

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

enum class ActivityStatus {
    UNKNOWN,
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_RESTART,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,

    ON_NEW_INTENT,
    ON_REQUEST_PERMISSION_RESULT,
    ON_ATTACHED_TO_WINDOW,
    ON_DETACHED_TO_WINDOW,
    ON_ACTIVITY_RESULT,
    ON_SAVE_INSTANCE_STATE,
    ON_CONFIGURATION_CHANGED,

    ON_BACK_PRESSED
    ;

    /**
     * Each constant is one shared instance, so these fields keep whatever was last assigned until
     * overwritten, and a slot that does not match the event stays null unless set.
     */
    var onSaveInstanceStateData: OnSaveInstanceStateData? = null
    var onConfigurationChangedData: OnConfigurationChanged? = null
    var activityResultData: ActivityResultData? = null
    var intentData: IntentData? = null
    var requestPermissionResultData: RequestPermissionResultData? = null

    data class OnSaveInstanceStateData(val outState: Bundle?)

    data class OnConfigurationChanged(val newConfig: Configuration?)

    data class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)

    data class IntentData(val intent: Intent?)

    //PERMISSION
    /**
     *  权限申请
     *  @param permission 申请的权限
     *  @param grantResult 权限结果，Android系统返回的权限结果
     */
    data class RequestPermissionResultData(
        val requestCode: Int,
        val permission: Array<out String>,
        val grantResult: IntArray
    )
}
