package com.fenrelia.notchwrapper

import android.app.Activity
import android.os.Build
import com.fenrelia.support.utils.LiuHaiScreenUtils

/**
 * Notch (cutout) size of the screen an activity is shown on.
 */
class NotchWrapper {

    /**
     * @return the notch height in px, or 0 without a notch
     */
    fun getNotchSize(activity: Activity): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Null until the decor view is attached, and null on a screen without a cutout.
            val cutout = activity.window.decorView.rootWindowInsets?.displayCutout ?: return 0
            // The cutout sits on whichever edge the rotation puts it, so the largest inset is its
            // height.
            return maxOf(
                cutout.safeInsetTop, cutout.safeInsetBottom,
                cutout.safeInsetLeft, cutout.safeInsetRight
            )
        }
        // Before API 28 only the vendor checks can tell a notch exists; its height is taken as the
        // status bar height, which these devices make at least as tall as the notch.
        if (!LiuHaiScreenUtils.hasNotchInScreen(activity)) {
            return 0
        }
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }
}
