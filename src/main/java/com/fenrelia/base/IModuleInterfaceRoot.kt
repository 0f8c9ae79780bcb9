/*
 * Base for SDK modules. Default getters supply the shared result strings and the SDK contexts, and
 * init receives the Application.
 */
package com.fenrelia.base

import android.app.Activity
import android.app.Application
import android.content.Context
import com.fenrelia.FenreliaSdk

/**
 * 模块基础接口
 */
interface IModuleInterfaceRoot{

    val success: String
     get() = IInvokeCallback.INVOKE_SUCCESS
    
    val error: String
     get() = IInvokeCallback.INVOKE_ERROR_UNKNOWN
    
    /**
     * Throws NullPointerException when no game Activity is set or it has been collected.
     */
    val activity: Activity
     get() = FenreliaSdk.getGameActivity()!!

    val appContext: Context
        get() = FenreliaSdk.getApplicationContext()

    fun init(application: Application)
}
