/*
 * Holds shared ARGB colour constants for the views. A negative Int literal is the signed form of
 * an opaque colour; for example, -0x1 is 0xFFFFFFFF. Values with a zero alpha byte, such as
 * 0xFFFFFF, draw as fully transparent.
 */
package com.fenrelia.support.constants

object Color {

    const val GRAY = -0x777778

    //点击范围
    const val CLICK_AREA_COLOR: Int = 0xFFFFFF
    /**
     * In Kotlin, 0xFFF4F4F4 is a Long literal because it exceeds Int.MAX_VALUE, so toInt() is
     * needed to store it as an Int colour.
     */
    const val CLICK_AREA_WEB_COLOR: Int = 0xFFF4F4F4.toInt()

    //白色
    const val WHITE = -0x1

    const val TRANSPARENT = 0xffffff

    //黑色
    const val BLACK_333333 = -0xcccccd

    //浅黑色
    const val BLACK_333332 = -0xccccce

    const val BLACK_666666 = -0x99999a

    const val GREEN_00B300 = -0xff4d00

    const val GREEN_00C800 = -0xff3800

    const val BLUE_0092D6 = -0xff6d2a

    const val BLUE_00A0E8 = -0xff5f18

    const val BLUE_00C3FF = -0xff3c01

    /**
     * This constant is stored as a Long, so callers must convert it with toInt() before passing it
     * to Int colour APIs.
     */
    const val CANCEL_COLOR: Long = 0xFFDCBC60

    // 错误提示色
    const val NET_ERR_NOTICE: Int = -0xdddddc

    // 错误信息颜色
    const val NET_ERR_MSG: Int = -0x676662

    //登录按钮
    const val BUTTON_NORMAL_COLOR: Int = -0xff3c01

    const val GRAY_F5F5F5: Int = -0xa0a0b

    // 输入框内文字下划线颜色
    const val STROKE_COLOR: Int = -0x19191a

    // 输入框内文字颜色
    const val INPUT_TEXT_COLOR: Int = -0xcccccd

    // 输入框内提示文字颜色
    const val HINT_TEXT_COLOR: Int = -0x333334

    // 按钮按下的背景色
    const val BUTTON_PRESSED_COLOR: Int = -0xff430b

    const val TEXT_NOTICE: Int = -0xff4d01

    const val TEXT_TIP: Int = -0x7f7f80

    const val INTERVAL_COLOR: Int = -0x121213

    // 提示文字颜色（白）
    const val TIPS_WHITE: Int = -0x1a000001

    const val GRAY_F9F9F9: Int = -0x060607

    const val WEB_LINE: Int = -0xe0e0f

    const val WEB_TITLE: Int = -0xb0b0c

    // 登录按钮
    const val MAIN_STYLE_BTN_COLOR: Long = 0xFFF4D8A8

    // 提示信息文字颜色
    const val GET_CODE_COLOR: Int = -0x666667

    //营销文本颜色
    const val MARKETING_TEXT_COLOR: Int = -0x48e4

    const val REALNAME_NOTICE: Int = -0x99999a

    /**
     * -0x4d000000 equals 0xB3000000, which is black with alpha 0xB3.
     */
    const val TOAST_BACKGROUND: Int = -0x4d000000


    /**
     * The alpha byte is 0x4D, so this grey is mostly transparent.
     */
    const val INPUT_TEXT_PRESSED_COLOR: Int = 0x4D333333


}
