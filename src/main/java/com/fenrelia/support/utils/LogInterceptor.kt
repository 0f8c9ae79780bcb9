/*
 * Defines the receiver that LogUtils hands each log entry to once an interceptor is set.
 */
package com.fenrelia.support.utils

interface LogInterceptor {
    fun logDeliver(time: Long, logLevel: Int, tag: String, message: String)
}
