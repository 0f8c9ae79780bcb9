package com.fenrelia.support.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 状态栏工具
 */
object StatusBarUtils {

    @JvmStatic
    fun setTransparent(activity: Activity) {
        setTransparent(activity.window)
    }

    /**
     * Lets the content draw under a fully transparent status bar. A dialog's window is null only
     * when the dialog has none, and then nothing is changed.
     */
    @JvmStatic
    fun setTransparent(window: Window?) {
        window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
