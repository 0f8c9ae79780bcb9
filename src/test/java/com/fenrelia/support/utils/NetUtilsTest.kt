package com.fenrelia.support.utils

import com.fenrelia.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetUtilsTest {

    @Test
    fun getAndPostReturnTheResponse() = TestServer(reply = "a\nb").use { server ->
        assertEquals("a\nb", NetUtils.doGet(server.url))
        assertEquals("ab", NetUtils.doPost(server.url, "x=1&y=2"))
        val (headers, body) = server.requests.last()
        assertEquals("x=1&y=2", String(body))
        assertEquals("application/x-www-form-urlencoded", headers.getFirst("Content-Type"))
    }

    @Test
    fun failuresGiveEmptyText() = TestServer(status = 500).use { server ->
        assertEquals("", NetUtils.doGet(server.url))
        assertEquals("", NetUtils.doPost(server.url, "x=1"))
        assertEquals("", NetUtils.doGet("no url"))
        assertEquals("", NetUtils.doPost("no url", "x=1"))
    }
}
