/*
 * Exposes numbered string-in, string-out calls that the nested Dispatcher selects by index; a null
 * parameter becomes an empty string and an unknown index returns "Method not found". The key–value
 * calls delegate to MmkvUtils, so they share its single default store. The host lookup returns at
 * once and delivers its result later, from a non-UI thread, through a DefaultInvokeCallback bound
 * to the same index. The object holds no state of its own, and init does nothing.
 */
package com.fenrelia.custom

import android.app.Application
import android.text.TextUtils
import androidx.annotation.Keep
import com.fenrelia.AndroidUtilities
import com.fenrelia.FenreliaSdk
import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.DefaultInvokeCallback
import java.net.InetAddress
import java.net.UnknownHostException
import org.json.JSONObject

@Keep
object CustomManager : IModuleInterfaceRoot {

    //0200
    fun SetCallback_0200(params: String): String {
        if (!TextUtils.isEmpty(params)) {
            // An empty argument leaves the SDK's game object untouched.
            FenreliaSdk.setGameObject(params)
        }
        return ""
    }

    //0201
    fun ChgHostToIP_0201(host: String, callback: IInvokeCallback): String {
        if (TextUtils.isEmpty(host)) return error
        AndroidUtilities.runOnNonUiThread {
            try {
                // The answer joins the host and its resolved address with a comma.
                callback.callback("$host,${InetAddress.getByName(host).hostAddress}")
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                callback.callback(error)
            }
        }
        // Returns "true" before the lookup finishes; an unknown host sends the error answer.
        return "true"
    }

    //0202
    fun SetKeyValue_0202(data: String): String {
        val obj = JSONObject(data)
        // A missing "key" falls back to "fenrelia".
        val cKey = obj.optString("key", "fenrelia")
        // Without "value" the whole input text is stored, e.g. {"key":"a"} is saved under a as
        // itself.
        val cValue = obj.optString("value", data)
        MmkvUtils.write(cKey, cValue)
        return cKey
    }

    //0203
    fun GetValue_0203(key: String): String {
        // A key never written reads back as an empty string.
        return MmkvUtils.read(key)
    }

    //0204
    fun RemoveKey_0204(key: String): String {
        MmkvUtils.removeKey(key)
        return key
    }

    override fun init(application: Application) {

    }

    object Dispatcher : IDispatcher {
        override fun invoke(invokeIndex: Int, params: String?): String {
            val param = params ?: ""
            return when (invokeIndex) {
                Ifindex.KY_SETCALLBACK -> SetCallback_0200(param)
                Ifindex.KY_CHGHOSTTOIP -> ChgHostToIP_0201(param,
                    DefaultInvokeCallback(Ifindex.KY_CHGHOSTTOIP))
                Ifindex.KY_SETKEYVALUE -> SetKeyValue_0202(param)
                Ifindex.KY_GETKEYVALUE -> GetValue_0203(param)
                Ifindex.KY_REMOVE_KEY -> RemoveKey_0204(param)
                else -> "Method not found"
            }
        }
    }
}
