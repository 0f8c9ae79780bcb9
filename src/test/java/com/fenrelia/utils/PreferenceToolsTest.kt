/*
 * Checks PreferenceTools' save and get helpers for strings, ints, longs and booleans in the
 * default file and in a named one, the defaults for missing keys, and remove and clear per file.
 */
package com.fenrelia.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceToolsTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun valuesAreKeptPerFileWithDefaultsWhenMissing() = with(PreferenceTools) {
        // The three-argument forms use the default file and the four-argument form names a file,
        // so "k" holds different values in each.
        assertTrue(saveString(ctx, "k", "v") && saveString(ctx, "other", "k", "w"))
        assertTrue(saveInt(ctx, "i", 3) && saveLong(ctx, "l", 4L) && saveBoolean(ctx, "b", true))
        assertEquals("v", getString(ctx, "k"))
        assertEquals("w", getString(ctx, "other", "k"))
        assertEquals(listOf(3L, 4L, true), listOf(getInt(ctx, "i").toLong(), getLong(ctx, "l"), getBoolean(ctx, "b")))
        // Missing keys give "", -1, -1 and false; the int is widened to Long only so the values
        // share one list.
        assertEquals(listOf("", -1L, -1L, false),
                listOf(getString(ctx, "none"), getInt(ctx, "none").toLong(), getLong(ctx, "none"), getBoolean(ctx, "none")))
        remove(ctx, "k")
        // remove touches only the default file: contaisKey finds k gone there, while the named
        // file still has it until clear.
        assertFalse(contaisKey(ctx, "k"))
        assertTrue(containsKey(ctx, "other", "k"))
        clear(ctx, "other")
        assertFalse(containsKey(ctx, "other", "k"))
    }
}
