/*
 * Checks StreamUtil's file helpers against the activity's files folder. An asset folder is copied
 * out, read, copied again as a plain tree, measured and deleted. Text files are written and read
 * back from the files folder and from external storage. Missing paths must give empty text, a
 * length of -1 and no copy.
 */
package com.fenrelia.utils

import com.fenrelia.GameHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class StreamUtilTest : GameHarness() {

    private val root get() = activity.filesDir.path

    @Test
    fun copiesAssetFolderAndFileTree() {
        StreamUtil.copyAssets("sdk/string", "$root/str")
        assertEquals(setOf("en.json", "zh-cn.json"), File(root, "str").list()!!.toSet())
        val asset = StreamUtil.loadFileContent("sdk/string/en.json")
        assertTrue(asset.isNotEmpty())
        StreamUtil.copyFiles("$root/str", "$root/copy/str")
        assertEquals(asset, StreamUtil.loadFileContent("$root/copy/str/en.json"))
        // The asset's length must equal the byte size of its copy, so the copy keeps every byte.
        assertEquals(File(root, "str/en.json").length().toInt(), StreamUtil.fileLength("sdk/string/en.json"))
        assertTrue(StreamUtil.deleteDirWihtFile("$root/copy"))
        assertFalse(File(root, "copy").exists())
    }

    @Test
    fun createsAndLoadsTextAndReportsMissingPaths() {
        assertTrue(StreamUtil.createFile("$root/n/t.txt", "one\r\ntwo\n"))
        // The file keeps the bytes as given. Loading turns "\r\n" into "\n" and drops the trailing
        // newline, while the length below still counts 3+2+3+1 = 9 bytes.
        assertEquals("one\ntwo", StreamUtil.loadFileContent("$root/n/t.txt"))
        assertEquals(9, StreamUtil.fileLength("$root/n/t.txt"))
        assertTrue(StreamUtil.createExternalFile("fen/e.txt", "E"))
        assertEquals("E", StreamUtil.loadExternalFileContent("fen/e.txt"))
        // root is an existing folder, so creating a file at that path fails.
        assertFalse(StreamUtil.createFile(root, "x"))
        assertEquals("", StreamUtil.loadFileContent("none.json"))
        assertEquals("", StreamUtil.loadExternalFileContent("fen/none"))
        assertEquals(-1, StreamUtil.fileLength("none.json"))
        // A missing source copies nothing and does not even create the target folder.
        StreamUtil.copyFiles("$root/none", "$root/to")
        assertFalse(File(root, "to").exists())
    }
}
