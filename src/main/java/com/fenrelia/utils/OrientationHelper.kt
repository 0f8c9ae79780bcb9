/*
 * Tracks the display rotation of one activity and reports notch insets for it. On construction it
 * reads the current rotation and builds an orientation listener; each sensor callback rereads the
 * display rotation and, only when it changed, stores it and calls the overridable
 * onOrientationUpdate. Callbacks flow only between start() and stop(). getScreenInfo combines the
 * stored rotation with screen size and notch height into a JSON string.
 */
package com.fenrelia.utils

import android.app.Activity
import android.view.OrientationEventListener
import android.view.Surface
import com.fenrelia.global.AppGlobals
import com.fenrelia.notchwrapper.NotchWrapper
import com.fenrelia.support.base.utils.ScreenUtils
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

open class OrientationHelper( val activity: Activity) {

    /**
     * Built on first use; NONE mode does no locking, so concurrent first use could build more than
     * one instance.
     */
    private val notchWrapper: NotchWrapper by lazy(LazyThreadSafetyMode.NONE) {
        NotchWrapper()
    }

    private val ORIENTATION_HYSTERESIS = 5

    /**
     * Last display rotation read through ScreenUtils, compared against Surface.ROTATION_*
     * constants in getScreenInfo.
     */
    private var rotation = 0

    private var orientationEventListener: OrientationEventListener? = null

    private fun roundOrientation(orientation: Int, orientationHistory: Int): Int {
        var changeOrientation = false
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true
        } else {
            val dist = Math.abs(orientation - orientationHistory)
            changeOrientation =
                Math.min(dist, 360 - dist) >= 45 + ORIENTATION_HYSTERESIS
        }

        return if (changeOrientation) (orientation + 45) / 90 * 90 % 360 else orientationHistory
    }

    init {
        rotation = ScreenUtils.getDisplayRotation(activity)
        orientationEventListener =
            object : OrientationEventListener(AppGlobals.application) {
                // The sensor angle is only checked for ORIENTATION_UNKNOWN; the new value comes
                // from the display, so a tilt that does not rotate the display triggers nothing.
                // The null check drops callbacks arriving after stop() cleared the field.
                override fun onOrientationChanged(orientation: Int) {
                    if (orientationEventListener != null&&orientation !=OrientationEventListener.ORIENTATION_UNKNOWN) {
                        val newRotation =
                            ScreenUtils.getDisplayRotation(activity)
                        if (newRotation != rotation) {
                            rotation = newRotation
                            onOrientationUpdate(rotation)
                        }
                    }
                }
            }

    }

    /**
     * Called after rotation is updated, so getOrientation already returns the new value.
     */
    protected open fun onOrientationUpdate(rotation: Int) {}

    fun isNotch(): Boolean {
        return notchWrapper.getNotchSize(activity) > 0
    }

    /**
     * Without orientation detection the listener is dropped and rotation keeps the value read at
     * construction.
     */
    fun start() {
        val canDetectOrientation =
            this.orientationEventListener!!.canDetectOrientation()
        if (canDetectOrientation) {
            this.orientationEventListener!!.enable()
            return
        }
        this.orientationEventListener!!.disable()
        this.orientationEventListener = null
    }

    fun stop() {
        if (this.orientationEventListener != null) {
            this.orientationEventListener!!.disable()
            this.orientationEventListener = null
        }
    }

     fun getOrientation(): Int {
        return rotation
    }


    /**
     * Every value is stored as a string. Example: ROTATION_90 with a notch of 80 gives left "80",
     * other insets "0", direction "3"; any other rotation value leaves all insets 0 and direction
     * 1.
     */
    fun getScreenInfo(): String {
        val json = JSONObject()
        val width = ScreenUtils.getScreenWidth(activity)
        val height = ScreenUtils.getScreenHeight(activity)
        val notchHeight = notchWrapper.getNotchSize(activity)
        var top = 0
        var bottom = 0
        var left = 0
        var right = 0
        var direction = 1
        // The notch inset goes on the edge that matches the current display rotation
        when (getOrientation()) {
            Surface.ROTATION_0 -> {
                top = notchHeight
                direction = 1

            }
            Surface.ROTATION_90 -> {
                left = notchHeight
                direction = 3
            }
            Surface.ROTATION_180 -> {
                bottom = notchHeight
                direction = 2
            }
            Surface.ROTATION_270 -> {
                right = notchHeight
                direction = 4

            }
        }
        json.put("top", top.toString())
        json.put("bottom", bottom.toString())
        json.put("left", left.toString())
        json.put("right", right.toString())
        json.put("width", width.toString())
        json.put("height", height.toString())
        json.put("direction", direction.toString())
        return json.toString()
    }
}
