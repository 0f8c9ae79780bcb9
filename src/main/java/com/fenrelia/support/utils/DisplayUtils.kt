package com.fenrelia.support.utils

import android.app.Activity
import android.view.WindowManager

/**
 * Brightness of this activity's own window only. The system brightness setting is not touched.
 */
object DisplayUtils {

    /**
     * @param brightness 0-255, stored as window.attributes.screenBrightness in 0-1
     */
    @JvmStatic
    fun setScreenBrightness(activity: Activity, brightness: Int) {
        val lp = activity.window.attributes
        lp.screenBrightness = brightness / 255f
        activity.window.attributes = lp
    }

    /**
     * @return 0-255, or -1 while the window does not override the system brightness
     */
    @JvmStatic
    fun getScreenBrightness(activity: Activity): Int {
        val brightness = activity.window.attributes.screenBrightness
        if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            return -1
        }
        return (brightness * 255).toInt()
    }
}
