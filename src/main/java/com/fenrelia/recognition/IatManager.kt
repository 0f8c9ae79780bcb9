package com.fenrelia.recognition

import android.app.Application
import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.global.AppGlobals
import com.fenrelia.recognition.util.IatUtil
import org.json.JSONObject

object IatManager : IModuleInterfaceRoot {

    object Dispatcher : IDispatcher {
        /**
         * A null params string is treated as empty, so 404 then returns error and 405 stops with
         * type "0".
         */
        override fun invoke(invokeIndex: Int, params: String?): String {
            var param = params ?: ""
            val jsonParam = try { JSONObject(param) } catch (e: Exception) { JSONObject() }
            return when(invokeIndex) {
                404 -> StartXunFeiRecord_0404(param).toString()
                405 -> StopXunFeiRecord_0405(param, DefaultInvokeCallback(invokeIndex)).toString()
                else -> "Method not found"
            }
        }
    }

    /**
     * IatUtil is initialized with the application on first access only, and later accesses reuse
     * the same object.
     */
    val iatUtil: IatUtil by lazy {
        if (!IatUtil.isInitialized) {
            IatUtil.init(AppGlobals.application!!)
        }
        IatUtil
    }

    fun StartXunFeiRecord_0404(data: String): String {
        if (data.isEmpty())
            return error
        iatUtil.startRecognize(data)
        return success
    }

    fun StopXunFeiRecord_0405(
        data: String,
        callback: IInvokeCallback
    ): String {
        val type = if (data.isNotEmpty()) data else "0"
        // The callback replaces any earlier one and must be set before stopping, because the final
        // result or error is delivered through it.
        iatUtil.setIATCallback(object : IatUtil.IATCallback {
            override fun onResult(result: String) {
                callback.callback(result)
            }
            override fun onError() {
                callback.callback(error)
            }
        })
        iatUtil.stopRecognize(type)
        return success
    }

    override fun init(context: Application) {

    }
}
