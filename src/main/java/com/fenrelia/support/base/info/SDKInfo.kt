/*
 * Holds process-wide identifiers as mutable fields of a singleton. initSDKInfo fills the SDK,
 * channel and game IDs from the runtime config's extension values and the device ID from
 * DeviceUtils. Readers see the initial defaults until it runs, and each later call overwrites
 * every field.
 */
package com.fenrelia.support.base.info

import android.content.Context
import com.fenrelia.config.ConfigCenter
import com.fenrelia.support.base.utils.DeviceUtils

/**
 * 初始化SDK时必要信息<br></br>
 *
 */
object SDKInfo {

    /**
     * 设备ID
     */
    var deviceId = ""

    /**
     * SDK ID
     */
    var sdkId = "0"

    /**
     * 渠道ID
     */
    var channelId = "0"

    /**
     * 游戏ID
     */
    var gameId = ""

    /**
     * 0. 初始化SDK时必要信息
     */
    fun initSDKInfo(context: Context) {
        val config = ConfigCenter.runtimeConfig()
        //1. 初始化SDK ID
        sdkId = config.extensionValue("sdk_id")
        //2. 初始化渠道号
        channelId = config.extensionValue("channel_id")
        //3. 初始化游戏ID
        gameId = config.extensionValue("game_id")
        /*
            4.初始化设备ID
         */
        deviceId = DeviceUtils.getDeviceID(context)
    }
}
