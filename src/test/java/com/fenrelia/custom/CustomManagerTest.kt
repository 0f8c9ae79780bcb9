/*
 * Drives codes 200 to 204 through the harness: 200 sets the game object that later callbacks are
 * sent to, 201 resolves a host name and answers by callback, and 202 to 204 set, get and remove
 * keys in an MMKV store. Messages sent toward the game are captured from System.out. Stored values
 * are also read through a newly opened default MMKV instance, so they are checked beyond the
 * instance that wrote them.
 */
package com.fenrelia.custom

import com.fenrelia.GameHarness
import com.fenrelia.framework.DefaultInvokeCallback
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class CustomManagerTest : GameHarness() {

    /** What the Unity stand-in prints while the block runs. */
    private fun printed(block: () -> Unit): String {
        // The old stream is restored in finally, so a failing block does not leave System.out
        // redirected for later tests.
        val out = System.out
        val buf = ByteArrayOutputStream()
        System.setOut(PrintStream(buf, true))
        try { block() } finally { System.setOut(out) }
        return buf.toString()
    }

    /** Reads the key as a restarted app would: a new store loaded from MMKV's file. */
    private fun readFromFile(key: String): String {
        // The previous value of defaultInstance is put back in finally, even if decoding throws.
        val field = MMKV::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }
        val open = field.get(null)
        field.set(null, null)
        try { return MMKV.defaultMMKV().decodeString(key, "") } finally { field.set(null, open) }
    }

    @Test
    fun gameObjectSetBy200GetsLaterCallbacksAndEmptyKeepsIt() {
        try {
            // Code 200 answers empty text; passing "" next checks that an empty name leaves Hero
            // in place, as the printed line shows.
            assertEquals("", call(200, "Hero"))
            call(200, "")
            val line = printed { DefaultInvokeCallback(7).callback("x") }
            assertTrue(line, line.contains("UnitySendMessage Hero.callToUnity {\"code\":\"7\",\"data\":\"x\"}"))
        } finally {
            // Sets the name back to Driver, so the change does not carry into later tests in the
            // same sandbox.
            call(200, "Driver")
        }
    }

    @Test
    fun hostNameResolvesByCallbackAndEmptyIsAnError() {
        assertEquals("true", call(201, "localhost"))
        // The answer is "name,address", and loopback may come back as IPv4 or IPv6, so both forms
        // are accepted.
        assertTrue(answer(201).matches(Regex("localhost,(127\\.0\\.0\\.1|0:0:0:0:0:0:0:1)")))
        assertEquals("false", call(201, ""))
        // answer() returns the first recorded 201, which would otherwise still be the earlier
        // success.
        answers.clear()
        assertEquals("true", call(201, "nohost.invalid"))
        // An unresolvable name still answers "true" at once; the failure shows only in the async
        // answer "false".
        assertEquals("false", answer(201))
    }

    @Test
    fun keyValueStoreKeepsValuesInItsFile() {
        assertEquals("tB_hero", call(202, """{"key":"tB_hero","value":"Ann"}"""))
        assertEquals("Ann", call(203, "tB_hero"))
        // Reading through a new instance checks that the value reached the file.
        assertEquals("Ann", readFromFile("tB_hero"))
        // Removal answers with the key, and both later reads give empty text, the getter's default
        // for a missing key.
        assertEquals("tB_hero", call(204, "tB_hero"))
        assertEquals("", call(203, "tB_hero"))
        assertEquals("", readFromFile("tB_hero"))
    }

    @Test
    fun setWithoutKeyOrValueUsesTheFallbacks() {
        // Without "key" the value is stored under "fenrelia"; without "value" the whole params
        // text is stored under the given key, as the next read shows.
        assertEquals("fenrelia", call(202, """{"value":"v"}"""))
        assertEquals("v", call(203, "fenrelia"))
        assertEquals("tB_k", call(202, """{"key":"tB_k"}"""))
        assertEquals("""{"key":"tB_k"}""", call(203, "tB_k"))
        // Both keys are removed so the shared MMKV file does not carry them into other tests.
        call(204, "fenrelia")
        call(204, "tB_k")
    }
}
