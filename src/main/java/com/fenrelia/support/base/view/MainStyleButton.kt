package com.fenrelia.support.base.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.fenrelia.support.constants.Color
import com.fenrelia.support.utils.DrawableUtils

/**
 * 主样式按钮: main button colour as background, with the pressed colour while held.
 */
class MainStyleButton(context: Context) : TextView(context) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        // MAIN_STYLE_BTN_COLOR is declared Long, so it is converted with toInt() first.
        background = DrawableUtils.newSelector(
            Color.MAIN_STYLE_BTN_COLOR.toInt(),
            Color.BUTTON_PRESSED_COLOR
        )
    }

    /**
     * Callers pass sizes already scaled by ScreenUtils, so the size is taken in raw pixels rather
     * than sp.
     */
    override fun setTextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * @param style a Typeface style such as Typeface.BOLD
     */
    fun setTextStyle(style: Int) {
        setTypeface(typeface, style)
    }
}
