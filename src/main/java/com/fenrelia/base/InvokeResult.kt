/*
 * One position in the result-interceptor chain. process forwards a new result to the next
 * interceptor and does nothing past the last one.
 */
package com.fenrelia.base

class InvokeResult(
    val returnCode: Int,
    val returnMessage: String,
    val interceptors: List<ICallbackInterceptor>,
    val index: Int
) {
    fun process(returnCode: Int, returnMessage: String) {
        if (index + 1 < interceptors.size) {
            // 每次创建一个新的 InvokeResult，并传递给下一个拦截器
            interceptors[index + 1].intercept(InvokeResult(returnCode, returnMessage, interceptors, index + 1))
        }
    }
}
