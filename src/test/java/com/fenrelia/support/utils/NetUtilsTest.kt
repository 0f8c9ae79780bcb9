/*
 * Runs NetUtils against a local TestServer: GET and POST return the reply body, a 500 reply or a
 * bad URL gives empty text, an upload without a listener ends with no uncaught exception, and no
 * active network means isWifi is false.
 */
package com.fenrelia.support.utils

import android.net.ConnectivityManager
import com.fenrelia.GameHarness
import com.fenrelia.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class NetUtilsTest : GameHarness() {

    @Test
    fun getAndPostReturnTheResponse() = TestServer(reply = "a\nb").use { server ->
        assertEquals("a\nb", NetUtils.doGet(server.url))
        // The POST reply comes back without its newline while GET keeps it, so the two read lines
        // differently.
        assertEquals("ab", NetUtils.doPost(server.url, "x=1&y=2"))
        // The last recorded request holds the POST's headers and body, checked as form-encoded
        // text.
        val (headers, body) = server.requests.last()
        assertEquals("x=1&y=2", String(body))
        assertEquals("application/x-www-form-urlencoded", headers.getFirst("Content-Type"))
    }

    @Test
    fun failuresGiveEmptyText() = TestServer(status = 500).use { server ->
        assertEquals("", NetUtils.doGet(server.url))
        assertEquals("", NetUtils.doPost(server.url, "x=1"))
        // A string that is not a URL gives the same empty text as a 500 reply.
        assertEquals("", NetUtils.doGet("no url"))
        assertEquals("", NetUtils.doPost("no url", "x=1"))
    }

    @Test
    fun uploadWithoutAListenerEndsQuietly() = TestServer().use { server ->
        val thrown = CountDownLatch(1)
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // Any uncaught exception on any thread counts the latch down, so a crash in the upload
        // makes the await return true.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> thrown.countDown() }
        try {
            val f = File(activity.filesDir, "up.txt").apply { writeText("x") }
            NetUtils.uploadFileAsyn(server.url, f.path, null, HashMap(), null)
            // When nothing is thrown this waits the full two seconds, then the server must have
            // seen exactly one request.
            assertFalse(thrown.await(2, TimeUnit.SECONDS))
            assertEquals(1, server.requests.size)
        } finally {
            // The old handler is put back so later tests keep their usual handling.
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
    }

    @Test
    fun noActiveNetworkIsNotWifi() {
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(NetUtils.isWifi)
    }
}
