/*
 * Builds a fixed view tree once, in init: a centred vertical card holding the notice text and a
 * bottom row of two buttons. Every dimension is a design unit passed through getPx, and text sizes
 * come from Text at construction time. Each button's click listener reads leftCallback or
 * rightCallback when it fires, so reassigning those properties later changes what a click does.
 */
package com.fenrelia.support.base.view

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrelia.support.base.utils.ScreenUtils
import com.fenrelia.support.constants.Color
import com.fenrelia.support.constants.Text
import com.fenrelia.support.utils.DrawableUtils

class EnsureTwoBtnLayout(
    context: Context,
    notice: String,
    leftBtn: String,
    rightBtn: String,
    var leftCallback: () -> Unit,
    var rightCallback: () -> Unit
) : RelativeLayout(context) {

    init {

        val mLayoutMain = LinearLayout(context)
        mLayoutMain.orientation = LinearLayout.VERTICAL
        mLayoutMain.setPadding(
            getPx(40),
            getPx(70),
            getPx(40),
            getPx(52)
        )
        // The card is 580 design units wide and centred in this RelativeLayout root, which the
        // dialog stretches to its window.
        mLayoutMain.layoutParams = LayoutParams(
            getPx(580),
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.addRule(CENTER_IN_PARENT)
        }
        // The nine-patch background gives the card its frame; its stretch areas keep the padding
        // above independent of the notice length.
        mLayoutMain.background = DrawableUtils.getNineDrawable(context, "sdk/image/bg_two.9.png")

        val textView = TextView(context)
        textView.let {
            it.gravity = Gravity.CENTER
            it.text = notice
            it.setTextColor(Color.BLACK_333333)
            // The size is set in raw pixels: Text.SIZE_30, scaled by getPx, so a Text.changeSize
            // made before construction changes it but later calls do not.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_30).toFloat())
        }

        mLayoutMain.addView(textView)

        // It is added after the text view, so the vertical LinearLayout places the buttons below
        // the notice.
        mLayoutMain.addView(createBottomView(leftBtn, rightBtn))

        this.addView(mLayoutMain)

        setFont()
    }


    /**
     * 创建底部控件
     *
     * @return
     */
    private fun createBottomView(
        leftText: String, rightText: String
    ): RelativeLayout {


        val rootView = RelativeLayout(context)
        rootView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getPx(70)
        ).apply {
            // The 74-unit top margin separates the button row from the notice text.
            topMargin = getPx(74)
        }

        val btnCancel = TextView(context)
        btnCancel.layoutParams = LayoutParams(
            getPx(230),
            getPx(70)
        )
        btnCancel.setTextColor(Color.BUTTON_NORMAL_COLOR)
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
        btnCancel.gravity = Gravity.CENTER
        btnCancel.text = leftText
        // The normal and pressed nine-patch frames are combined into one state drawable so the
        // left button changes look when pressed.
        btnCancel.background = DrawableUtils.newSelector(
            DrawableUtils.getNineDrawable(context, "sdk/image/btn_frame.9.png"),
            DrawableUtils.getNineDrawable(context, "sdk/image/btn_frame_pressed.9.png")
        )
        // stateListAnimator exists only from Lollipop onward, so the version check keeps older
        // devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnCancel.stateListAnimator = null
        rootView.addView(btnCancel)
        btnCancel.setOnClickListener {
            leftCallback.invoke()
        }

        val btnOk = MainStyleButton(context)
        btnOk.layoutParams = LayoutParams(
            getPx(230),
            getPx(70)
        ).apply {
            this.addRule(ALIGN_PARENT_RIGHT)
        }
        btnOk.text = rightText
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
        rootView.addView(btnOk)
        btnOk.setOnClickListener {
            rightCallback.invoke()
        }

        btnCancel.setTextColor(Color.BUTTON_NORMAL_COLOR)
        // TIPS_WHITE is a partly transparent white.
        btnOk.setTextColor(Color.TIPS_WHITE)
        return rootView
    }

    /**
     * 像素转换
     * @return
     */
    private fun getPx(value: Int): Int {
        return ScreenUtils.getDesignPx(context, value)
    }

    /**
     * 字体设置，
     */
    private fun setFont() {

    }
}
