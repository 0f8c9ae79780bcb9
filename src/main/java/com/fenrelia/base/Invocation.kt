/*
 * One position in the call-interceptor chain. process hands the given path to the next
 * interceptor, wrapped in a new Invocation one index further on.
 */
package com.fenrelia.base

import org.json.JSONException
import java.io.IOException

class Invocation(
    val invokePath: InvokePath, // 传递当前的调用信息
    private val interceptors: List<IInvokeInterceptor>,
    private val index: Int,
) {

    @Throws(IOException::class, JSONException::class)
    fun process(invokePath: InvokePath): String? {
        // The last interceptor must answer itself, because calling process there throws
        // ArrayIndexOutOfBoundsException.
        if (index + 1 >= interceptors.size) {
            throw ArrayIndexOutOfBoundsException(index + 1)
        }
        // 每次创建一个新的 Invocation，并传递给下一个拦截器
        return interceptors[index + 1].intercept(Invocation(invokePath, interceptors, index + 1))
    }
}
