/*
 * Checks the first three startup answers, that an unknown code gets empty text, and that code 1
 * still answers "1" after re-initialising.
 */
package com.fenrelia

import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : GameHarness() {

    @Test
    fun startReachesTheGameAndUnknownCodeGoesToTheChannel() {
        assertEquals(listOf(179, 173, 170), answers.map { it.returnCode }.take(3))
        assertEquals("1", call(1))
        assertEquals("", call(99999))
        FenreliaSdk.sdkInitialize(activity)
        assertEquals("1", call(1))
    }
}
