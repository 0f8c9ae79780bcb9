/*
 * Hides the soft keyboard of an activity by asking the InputMethodManager to close it for the
 * activity's window.
 */
package com.fenrelia.support.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Tools {

    /**
     * 隐藏软键盘
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 hides the keyboard even if the user opened it explicitly.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }
}
