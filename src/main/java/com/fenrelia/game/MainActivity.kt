/*
 * Unity host activity that forwards calls from the game into ComboInternal and reports lifecycle
 * and result callbacks to LifecycleManager. Each override lets the superclass run first and then
 * publishes the matching ActivityStatus, so observers see the event after the platform has handled
 * it. Statuses that carry data get their payload attached to the status value just before it is
 * published, and observers read it from the status they receive.
 */
package com.fenrelia.game

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.fenrelia.FenreliaSdk
import com.fenrelia.framework.ActivityStatus
import com.fenrelia.framework.ComboInternal
import com.fenrelia.framework.LifecycleManager
import com.unity3d.player.UnityPlayerActivity

open class MainActivity : UnityPlayerActivity() {

    /**
     * Passes the game's numeric code and optional data to ComboInternal.invoke and returns
     * whatever the interceptor chain produces, which may be null.
     */
    @Suppress("unused")
    fun unityToAndroid(code: Int, data: String?) = ComboInternal.invoke(
        code,
        data
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is handed to the SDK before sdkInitialize runs. The status update comes
        // last, so any observer registered during initialization still receives ON_CREATE.
        FenreliaSdk.setGameActivity(this)
        FenreliaSdk.sdkInitialize(applicationContext)
        // From API 28 the window content may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        LifecycleManager.updateActivityStatus(ActivityStatus.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_START)
        // Besides reporting, start resumes the Unity player and reports window focus as gained.
        mUnityPlayer.resume()
        this.onWindowFocusChanged(true)
    }

    override fun onResume() {
        super.onResume()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESUME)
    }

    override fun onRestart() {
        super.onRestart()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESTART)

    }

    override fun onPause() {
        super.onPause()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_DESTROY)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The payload must be set before the update below, since observers receive only the status
        // itself.
        ActivityStatus.ON_NEW_INTENT.also {
            it.intentData = ActivityStatus.IntentData(intent)
        }
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_NEW_INTENT)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        ActivityStatus.ON_REQUEST_PERMISSION_RESULT.also {
            it.requestPermissionResultData =
                ActivityStatus.RequestPermissionResultData(
                    requestCode,
                    permissions,
                    grantResults
                )
        }
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_REQUEST_PERMISSION_RESULT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_ATTACHED_TO_WINDOW)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_DETACHED_TO_WINDOW)
    }

    /**
     * 对应 {@link Activity#onActivityResult(int, int, Intent)}
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        ActivityStatus.ON_ACTIVITY_RESULT.also {
            it.activityResultData =
                ActivityStatus.ActivityResultData(
                    requestCode,
                    resultCode,
                    data
                )
        }
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_ACTIVITY_RESULT)
    }

    /**
     * 对应 {@link Activity#onSaveInstanceState(Bundle)}
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle is wrapped after super has filled it. Because observers are notified
        // synchronously, they can add their own entries to the same outState before it is saved.
        ActivityStatus.ON_SAVE_INSTANCE_STATE.also {
            it.onSaveInstanceStateData = ActivityStatus.OnSaveInstanceStateData(outState)
        }
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_SAVE_INSTANCE_STATE)
    }

    /**
     * 当 Activity 的配置信息发生变化时（例如屏幕方向从横屏切换到竖屏，或者屏幕大小发生变化），系统会调用 onConfigurationChanged 方法。
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityStatus.ON_CONFIGURATION_CHANGED.also { status ->
            status.onConfigurationChangedData = ActivityStatus.OnConfigurationChanged(newConfig)
        }
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_CONFIGURATION_CHANGED)
    }

    /**
     * 对应 {@link Activity#onBackPressed()}
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A back key press is consumed at ACTION_DOWN: it reports ON_BACK_PRESSED and returns true
        // without calling super, so default dispatch never sees that down event. The matching up
        // event and all other keys go through super.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            LifecycleManager.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED)
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
