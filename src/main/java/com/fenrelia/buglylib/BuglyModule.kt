/*
 * Connects the crash reporter to the SDK's index-based call scheme. init starts crash reporting,
 * AddLogData_2081 attaches a key/value pair that goes with later crash reports, and the nested
 * Dispatcher parses a JSON parameter string and routes an integer index to that method.
 */
package com.fenrelia.buglylib

import android.app.Application
import android.text.TextUtils
import com.fenrelia.FenreliaSdk
import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.Ifindex
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

object BuglyModule: IModuleInterfaceRoot {

    override fun init(application: Application) {
        CrashReport.initCrashReport(application)
    }

    /**
     * 设置应用自定义数据，发生崩溃时自动上传到平台
     * */
    fun AddLogData_2081(key: String, value: String): String {
        // TextUtils.isEmpty rejects an empty key before it reaches the crash reporter, while an
        // empty value is still stored.
        if (TextUtils.isEmpty(key)) {
            return error
        }
        CrashReport
            .putUserData(FenreliaSdk.getApplicationContext(), key, value)
        return success
    }


    object Dispatcher : IDispatcher {

        override operator fun invoke(invokeIndex: Int, params: String?): String {
            val jsonParam: JSONObject = try {
                // A null or malformed params string falls back to an empty object, so optString
                // yields empty strings and AddLogData_2081 returns error.
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            return when (invokeIndex) {
                Ifindex.KY_ADD_LOG_DATA -> {
                    AddLogData_2081(
                        jsonParam.optString("key"),
                        jsonParam.optString("value")
                    )
                }
                else -> "Method not found"
            }
        }

    }
}
