package com.fenrelia.support.base.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 屏幕尺寸工具集<br></br>
 * Layout sizes are given in design pixels of a 1334x750 landscape design.
 */
object ScreenUtils {

    private const val DESIGN_LONG_SIDE = 1334f
    private const val DESIGN_SHORT_SIDE = 750f

    /**
     * Same scaling as getDesignPx.
     */
    @JvmStatic
    fun getPx(context: Context, designPx: Int): Int {
        return getDesignPx(context, designPx)
    }

    /**
     * Scales by the smaller of the long-side and short-side ratios, so the whole design fits the
     * screen in either orientation. For example on a 2560x1440 screen 1440/750 = 1.92 is smaller
     * than 2560/1334, and 100 design px become 192 px.
     */
    @JvmStatic
    fun getDesignPx(context: Context, designPx: Int): Int {
        val metrics = context.resources.displayMetrics
        val longSide = max(metrics.widthPixels, metrics.heightPixels)
        val shortSide = min(metrics.widthPixels, metrics.heightPixels)
        val scale = min(longSide / DESIGN_LONG_SIDE, shortSide / DESIGN_SHORT_SIDE)
        return (designPx * scale).roundToInt()
    }

    /**
     * @return Surface.ROTATION_0, ROTATION_90, ROTATION_180 or ROTATION_270
     */
    @JvmStatic
    fun getDisplayRotation(activity: Activity): Int {
        return activity.windowManager.defaultDisplay.rotation
    }

    /**
     * Full display width in px for the current rotation, including system bars and any cutout.
     */
    @JvmStatic
    fun getScreenWidth(activity: Activity): Int {
        return getRealMetrics(activity).widthPixels
    }

    @JvmStatic
    fun getScreenHeight(activity: Activity): Int {
        return getRealMetrics(activity).heightPixels
    }

    private fun getRealMetrics(activity: Activity): DisplayMetrics {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}
