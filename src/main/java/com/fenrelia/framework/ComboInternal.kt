/*
 * Routes numbered calls and their results through two ordered interceptor lists. invoke hands the
 * first entry an Invocation carrying the path, the whole invoke list and index 0. The built-in
 * last entry asks each module dispatcher, then the channel. Result handling follows the same
 * pattern starting from DefaultInvokeCallback, and the built-in callback entry forwards a JSON
 * string to FenreliaSdk.
 */
package com.fenrelia.framework

import android.util.Log
import com.fenrelia.ChannelProxyModule
import com.fenrelia.FenreliaSdk
import com.fenrelia.ModulesManager
import com.fenrelia.base.ICallbackInterceptor
import com.fenrelia.base.IInvokeInterceptor
import com.fenrelia.base.Invocation
import com.fenrelia.base.InvokePath
import com.fenrelia.base.InvokeResult
import org.json.JSONObject

object ComboInternal {

    //默认拦截器优先级最低
    private val invokeInterceptors = arrayListOf<IInvokeInterceptor>(
        object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation): String? {
                return invocation.invokePath.let {
                    // Dispatchers are asked in ModulesManager order, and the first answer that is
                    // not exactly "Method not found" is returned at once. The channel's
                    // customMethod runs only when every dispatcher gives that string.
                    ModulesManager.dispatchers().forEach { dispatcher ->
                        val result = dispatcher.invoke(it.invokeIndex, it.params)
                        if (result != "Method not found") {
                            return result
                        }
                    }
                    ChannelProxyModule.channelImpl.customMethod(it.invokeIndex, it.params)
                }
            }
        }
    )

    //默认拦截器优先级最低
    val callbackInterceptors = arrayListOf<ICallbackInterceptor>(
        object : ICallbackInterceptor {
            override fun intercept(invokeResult: InvokeResult) {
                val res = JSONObject()
                // The code is sent as a string, so returnCode 0 becomes "0".
                res.putOpt("code", invokeResult.returnCode.toString())
                try {
                    // A message that parses as a JSON object is nested as an object. Anything
                    // else, such as plain text or a JSON array, makes this constructor throw and
                    // is kept as the raw string.
                    res.putOpt("data", JSONObject(invokeResult.returnMessage))
                } catch (e: Exception) {
                    res.putOpt("data", invokeResult.returnMessage)
                }
                FenreliaSdk.sendInvokeCallback(res.toString())
                Log.d("SDK-OnGetInvokeResponse", res.toString())
            }
        }
    )

    fun invoke(invokeIndex: Int, params: String?): String? {
        val path = InvokePath(
            invokeIndex,
            params ?: "",
            0
        )
        Log.d("fenrelia_invoke", "invoke: $invokeIndex[$params]")
        return invokeInterceptors[0].intercept(
            Invocation(
                path,
                invokeInterceptors,
                0
            )
        )
    }

    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        // Inserting at size - 1 keeps the built-in interceptor last, so registering A then B gives
        // [A, B, built-in].
        invokeInterceptors.add(invokeInterceptors.size - 1, interceptor)
    }

    fun registerInvokeInterceptor(interceptor: (invocation: Invocation) -> String) {
        registerInvokeInterceptor(object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation) = interceptor(
                invocation
            )
        })
    }

    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        callbackInterceptors.add(callbackInterceptors.size - 1, interceptor)
    }

    fun registerCallbackInterceptor(interceptor: (invokeResult: InvokeResult) -> Unit) {
        registerCallbackInterceptor(object : ICallbackInterceptor {
            override fun intercept(invokeResult: InvokeResult) = interceptor(
                invokeResult
            )
        })
    }
}
