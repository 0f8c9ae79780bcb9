/*
 * Routes numbered invocations to starting or stopping a speech recognition session in IatUtil and
 * returns a status string at once. Starting takes the audio path. Stopping first registers a
 * callback that later receives the final JSON or an error, then stops listening. IatUtil is set up
 * lazily on first use with the global application.
 */
package com.fenrelia.recognition

import android.app.Application
import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.global.AppGlobals
import com.fenrelia.recognition.util.IatUtil

object IatManager : IModuleInterfaceRoot {

    /**
     * A null params becomes an empty string, and an unknown index returns "Method not found".
     */
    object Dispatcher : IDispatcher {
        override fun invoke(invokeIndex: Int, params: String?): String {
            val param = params ?: ""
            return when(invokeIndex) {
                Ifindex.KY_VOICE_START_XUNFEI_RECORD -> StartXunFeiRecord_0404(param)
                Ifindex.KY_VOICE_STOP_XUNFEI_RECORD -> StopXunFeiRecord_0405(param, DefaultInvokeCallback(invokeIndex))
                else -> "Method not found"
            }
        }
    }

    /**
     * The first access runs IatUtil.init if needed, so AppGlobals.application must be non-null by
     * then or the !! throws.
     */
    val iatUtil: IatUtil by lazy {
        if (!IatUtil.isInitialized) {
            IatUtil.init(AppGlobals.application!!)
        }
        IatUtil
    }

    /**
     * Success means only that listening was asked to start; the text arrives later through the
     * callback set when stopping.
     */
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
        // An empty stop type falls back to "0".
        val type = if (data.isNotEmpty()) data else "0"
        // This must come before stopRecognize, because stopping triggers the final result that
        // this callback delivers; each stop replaces the earlier callback.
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

    override fun init(application: Application) {

    }
}
