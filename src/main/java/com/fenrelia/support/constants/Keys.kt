/*
 * Holds shared key strings and a five-second timeout in milliseconds.
 */
package com.fenrelia.support.constants

/**
 * Description: 常量类
 */
object Keys {

    val WEBVIEW_CONFIG_URL = "webview_config_url"

    const val ORIENTATION = "orientation"

    const val TIMEOUT_IN_MILLIS: Int = 5 * 1000

}
