/*
 * Wraps android.util.Log with one switch per level and a tag built from the calling class, method
 * and line. Each public method first checks its switch, builds the tag, writes to Logcat and then
 * passes the same entry to saveLog. saveLog forwards the entry to the registered LogInterceptor
 * with a timestamp, the level and the message joined with the stack trace. Both init and
 * logIntercept can be called at any time, and every later call picks up the new values.
 */
package com.fenrelia.support.utils

import android.util.Log

object LogUtils {
    /**
     * Verbose output is off by default; the other levels start enabled.
     */
    var allowV = false
    var allowD = true
    var allowI = true
    var allowW = true
    var allowE = true
    var allowWtf = true
    /**
     * Optional prefix set by init; null means the tag holds only the caller location.
     */
    private var tag: String? = null
    private var interceptor: LogInterceptor? = null

    @JvmStatic
    fun init(tag: String?) {
        this.tag = tag
    }

    /** 设置日志拦截器 */
    @JvmStatic
    fun logIntercept(logInterceptor: LogInterceptor?) {
        interceptor = logInterceptor
    }

    @JvmStatic
    private fun generateTag(): String {
        // Takes a fixed depth in the current stack, so it has to be called straight from the
        // public log methods; an extra wrapper layer in between would name the wrong frame.
        val caller = Thread.currentThread().stackTrace[4]
        var callerClazzName = caller.className
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1)
        var tag = java.lang.String.format("%s.%s(L:%d)", callerClazzName, caller.methodName, caller.lineNumber)
        this.tag?.let { tag = "$it $tag" }
        return tag
    }

    @JvmStatic
    fun d(content: String) {
        if (!allowD) return
        val tag = generateTag()

        Log.d(tag, content)
        saveLog(Log.DEBUG, tag, content, null)
    }

    @JvmStatic
    fun d(content: String, tr: Throwable?) {
        if (!allowD) return
        val tag = generateTag()

        Log.d(tag, content, tr)
        saveLog(Log.DEBUG, tag, content, tr)
    }

    @JvmStatic
    fun e(content: String) {
        if (!allowE) return
        val tag = generateTag()

        Log.e(tag, content)
        saveLog(Log.ERROR, tag, content, null)
    }

    @JvmStatic
    fun e(content: String, tr: Throwable?) {
        if (!allowE) return
        val tag = generateTag()

        Log.e(tag, content, tr)
        saveLog(Log.ERROR, tag, content, tr)
    }

    @JvmStatic
    fun i(content: String) {
        if (!allowI) return
        val tag = generateTag()

        Log.i(tag, content)
        saveLog(Log.INFO, tag, content, null)
    }

    @JvmStatic
    fun i(content: String, tr: Throwable?) {
        if (!allowI) return
        val tag = generateTag()

        Log.i(tag, content, tr)
        saveLog(Log.INFO, tag, content, tr)
    }

    @JvmStatic
    fun v(content: String) {
        if (!allowV) return
        val tag = generateTag()

        Log.v(tag, content)
        saveLog(Log.VERBOSE, tag, content, null)
    }

    @JvmStatic
    fun v(content: String, tr: Throwable?) {
        if (!allowV) return
        val tag = generateTag()

        Log.v(tag, content, tr)
        saveLog(Log.VERBOSE, tag, content, tr)
    }

    @JvmStatic
    fun w(content: String) {
        if (!allowW) return
        val tag = generateTag()

        Log.w(tag, content)
        saveLog(Log.WARN, tag, content, null)
    }

    @JvmStatic
    fun w(content: String, tr: Throwable?) {
        if (!allowW) return
        val tag = generateTag()

        Log.w(tag, content, tr)
        saveLog(Log.WARN, tag, content, tr)
    }

    @JvmStatic
    fun w(tr: Throwable?) {
        if (!allowW) return
        val tag = generateTag()

        Log.w(tag, tr)
        saveLog(Log.WARN, tag, "", tr)
    }

    @JvmStatic
    fun wtf(content: String) {
        if (!allowWtf) return
        val tag = generateTag()


        Log.wtf(tag, content)
        // The interceptor receives Log.WARN for wtf entries, since no separate level is passed.
        saveLog(Log.WARN, tag, content, null)
    }

    @JvmStatic
    fun wtf(content: String, tr: Throwable?) {
        if (!allowWtf) return
        val tag = generateTag()

        Log.wtf(tag, content, tr)
        saveLog(Log.WARN, tag, content, tr)
    }

    /** 根据设置logInterceptor决定是否存储日志 */
    @JvmStatic
    private fun saveLog(logLevel: Int, tag: String, content: String, ex: Throwable?) {
        // Returns before formatting when no interceptor is registered, so the stack-trace work is
        // skipped.
        val interceptor = this.interceptor ?: return
        // The message is the content, a newline and the stack trace of ex; Log.getStackTraceString
        // gives an empty string for null.
        val format = """
     $content
     ${Log.getStackTraceString(ex)}
     """.trimIndent()
        interceptor.logDeliver(System.currentTimeMillis(), logLevel, tag, format)
    }
}
