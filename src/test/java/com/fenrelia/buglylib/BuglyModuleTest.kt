/*
 * Checks that code 2081 attaches a key and value to crash reports, read back from the
 * "CrashReport" log tag, and that it answers "false" and logs nothing for an empty key or non-JSON
 * params.
 */
package com.fenrelia.buglylib

import com.fenrelia.GameHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class BuglyModuleTest : GameHarness() {

    /**
     * Keeps only lines starting with putUserData, so other messages under that tag are ignored.
     */
    private fun reported() = ShadowLog.getLogsForTag("CrashReport").filter { it.msg.startsWith("putUserData") }

    @Test
    fun keyValueIsAttachedToCrashReports() {
        assertEquals("true", call(2081, """{"key":"uid","value":"42"}"""))
        // single() also fails if the call logged more than one such line.
        assertTrue(reported().single().msg.startsWith("putUserData uid=42,"))
    }

    @Test
    fun emptyKeyOrMalformedParamsIsAnError() {
        assertEquals("false", call(2081, """{"key":"","value":"42"}"""))
        assertEquals("false", call(2081, "not json"))
        assertTrue(reported().isEmpty())
    }
}
