/*
 * Checks FileUtils' delete, rename and read helpers in a folder under the app's files dir:
 * filtered and full clearing keep the folder itself, rename never overwrites or acts on a missing
 * file, and missing input gives null or false.
 */
package com.fenrelia.support.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    private val root = File(RuntimeEnvironment.getApplication().filesDir, "fu")

    /**
     * Creates parent folders first so nested names such as d/e/x can be written.
     */
    private fun file(name: String, text: String) = File(root, name).apply { parentFile!!.mkdirs(); writeText(text) }

    @Test
    fun clearFolderRenameAndReadBytes() {
        file("d/e/x", "x"); file("keep", "k"); file("drop", "l")
        // The filter returns true for what to delete: everything but keep goes, the d tree
        // included.
        assertTrue(FileUtils.deleteFilesInDirWithFilter(root) { it.name != "keep" })
        assertEquals(listOf("keep"), root.list()!!.toList())
        // rename takes a path and a bare new name, and the file stays in the same folder.
        assertTrue(FileUtils.rename(File(root, "keep").path, "kept"))
        assertArrayEquals("k".toByteArray(), FileUtils.fileToByte(File(root, "kept")))
        // deleteAllInDir empties the folder but keeps it, as the next check shows.
        assertTrue(FileUtils.deleteAllInDir(root))
        assertTrue(root.isDirectory && root.list()!!.isEmpty())
    }

    @Test
    fun refusesMissingFilesAndNeverOverwrites() {
        val a = file("a", "a")
        file("b", "b")
        assertFalse(FileUtils.rename(a, "b"))
        assertEquals("b", File(root, "b").readText())
        assertFalse(FileUtils.rename(File(root, "none"), "c"))
        assertNull(FileUtils.fileToByte(File(root, "none")))
        // A plain file is not a folder, so this returns false; the cast on null picks the File
        // overload.
        assertFalse(FileUtils.deleteAllInDir(a))
        assertFalse(FileUtils.deleteAllInDir(null as File?))
    }
}
