/*
 * Brings up the SDK in a fixed order: configuration, then lifecycle listening, then each
 * ModulesManager module with the application. It then logs the total time in milliseconds.
 */
package com.fenrelia.framework

import android.app.Application
import com.fenrelia.LifecycleHandler
import com.fenrelia.ModulesManager
import com.fenrelia.config.ConfigCenter
import com.fenrelia.support.utils.LogUtils

internal object Initializer {

    fun start(context: Application) {
        val start = System.currentTimeMillis()
        //配置文件
        ConfigCenter.init(context)
        // 生命周期监听
        LifecycleHandler.init()
        //其他模块
        ModulesManager.modules().forEach {
            it.init(context)
        }
        LogUtils.e("Load root element finished, cost ${System.currentTimeMillis() - start} ms.")
    }

}
