/*
 * One step in the result chain; it may continue via InvokeResult.process.
 */
package com.fenrelia.base

interface ICallbackInterceptor {
    fun intercept(invokeResult: InvokeResult)
}
