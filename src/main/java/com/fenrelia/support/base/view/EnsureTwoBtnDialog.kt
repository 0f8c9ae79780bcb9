/*
 * Shows a modal confirmation dialog with a notice and two buttons, using an EnsureTwoBtnLayout
 * built in init as its content. The layout's click lambdas forward to this dialog's nullable
 * callback properties. onCreate installs that layout and then sets the window's cancel rules,
 * transparency, dimming, flags and final size. Back runs the default handling first and then
 * cancelCallback.
 */
package com.fenrelia.support.base.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.fenrelia.support.base.utils.ScreenUtils
import com.fenrelia.support.utils.StatusBarUtils

class EnsureTwoBtnDialog (
    activity: Activity,
    notice: String,
    leftBtn: String,
    rightBtn: String,
    var leftCallback: (() -> Unit)?,
    var rightCallback: (() -> Unit)?,
    private val canBackCancel: Boolean,
    var cancelCallback: (() -> Unit)?
) : AlertDialog(activity){

    private var mLayout: EnsureTwoBtnLayout? = null

    init {
        // The layout is built with the application context, not the activity passed in.
        val ctx = activity.applicationContext
        // The callbacks are read from the properties at click time, so later reassignments take effect
        mLayout = EnsureTwoBtnLayout(
            context = ctx,
            notice = notice,
            leftBtn = leftBtn,
            rightBtn = rightBtn,
            { this.leftCallback?.invoke() },
            { this.rightCallback?.invoke() }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mLayout is always assigned in init, so the non-null assertion holds here.
        setContentView(mLayout!!)
        // With canBackCancel, Back cancels the dialog but a touch outside does not; without it,
        // neither does.
        if (canBackCancel) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        } else
            setCancelable(false)
        // This full-screen size is overridden by the final setLayout call below, which fixes the
        // width and wraps the height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.5f)
        window?.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setWindowAnimations(-1)

        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        StatusBarUtils.setTransparent(window)
        // The final window size is 650 units converted by ScreenUtils.getPx wide, with the height
        // following the content.
        window?.setLayout(ScreenUtils.getPx(context, 650), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Dialog's default Back handling cancels only when the dialog is cancelable, but
     * cancelCallback runs either way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancelCallback?.invoke()
    }
}
