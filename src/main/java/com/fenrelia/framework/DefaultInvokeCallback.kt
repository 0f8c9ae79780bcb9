/*
 * Feeds a plain string result into the callback interceptor chain. The code fixed at construction
 * and the trimmed message go into an InvokeResult, which starts at ComboInternal's first callback
 * interceptor.
 */
package com.fenrelia.framework

import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.InvokeResult

class DefaultInvokeCallback(private val returnCode: Int) : IInvokeCallback {

    override fun callback(returnMessage: String) {
        realCallback(
            returnCode,
            returnMessage.trim()
        )
    }

    private fun realCallback(returnCode: Int, message: String) {
        ComboInternal.callbackInterceptors[0].intercept(
            InvokeResult(
                returnCode,
                message,
                ComboInternal.callbackInterceptors,
                0
            )
        )
    }
}
