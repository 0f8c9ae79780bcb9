/*
 * Checks that LogUtils passes enabled levels to an interceptor with a tag built from the init
 * prefix plus a class, method and line, and that a throwable's stack trace follows the warning's
 * message.
 */
package com.fenrelia.support.utils

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogUtilsTest {

    @Test
    fun interceptorGetsEnabledLevelsWithTagAndStackTrace() {
        val got = mutableListOf<Triple<Int, String, String>>()
        LogUtils.init("SDK")
        LogUtils.logIntercept(object : LogInterceptor {
            override fun logDeliver(time: Long, logLevel: Int, tag: String, message: String) {
                got += Triple(logLevel, tag, message)
            }
        })
        try {
            LogUtils.e("boom")
            // Verbose is expected to be dropped with no switch set here, while debug is switched
            // off through allowD.
            LogUtils.v("verbose is off")
            LogUtils.allowD = false
            LogUtils.d("debug switched off")
            LogUtils.w("careful", IllegalStateException("why"))
        } finally {
            LogUtils.allowD = true
            LogUtils.logIntercept(null)
            LogUtils.init(null)
        }
        assertEquals(listOf(Log.ERROR, Log.WARN), got.map { it.first })
        // "SDK Class.method(L:n)"; on the JVM the frame is one above the caller (ART has one more).
        assertTrue(got[0].second, Regex("SDK \\w+\\.\\w+\\(L:-?\\d+\\)").matches(got[0].second))
        // Compared after trim, so whitespace around the delivered message does not matter.
        assertEquals("boom", got[0].third.trim())
        // The warning's first two lines are its message and then the throwable's string form.
        val warning = got[1].third.lines().map { it.trim() }.take(2)
        assertEquals(listOf("careful", "java.lang.IllegalStateException: why"), warning)
    }
}
