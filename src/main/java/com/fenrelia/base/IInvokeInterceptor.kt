/*
 * Chain step that either answers itself or calls invocation.process to continue.
 */
package com.fenrelia.base

import org.json.JSONException
import java.io.IOException

/**
 * 用于实现拦截器的标准方法
 */
interface IInvokeInterceptor{
    @Throws(IOException::class, JSONException::class)
    fun intercept(invocation: Invocation): String?
}
