package com.fenrelia.support.utils

import android.content.Context
import android.widget.Toast
import com.fenrelia.FenreliaSdk

object ToastUtils {
    private val context: Context
        get() = FenreliaSdk.getApplicationContext()

    /**
     * Must be called on the main thread; FrameworkModule posts it there.
     */
    @JvmStatic
    fun show(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
