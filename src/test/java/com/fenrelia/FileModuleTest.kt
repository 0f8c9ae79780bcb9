/*
 * Exercises file codes 500–512 against the app's files directory, its assets and a local HTTP
 * server. TestServer records each request's headers and body so uploads and downloads can be
 * checked byte for byte. zipOf builds archives on the fly, including one with an entry that
 * escapes the target folder. For upload, download and unzip the synchronous answer is "true" and
 * the result arrives later, which callAndWait collects.
 */
package com.fenrelia

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A server on 127.0.0.1 that records each request and answers [reply] with [status] at /f, 404 elsewhere. */
internal class TestServer(status: Int = 200, reply: String = "ok") : AutoCloseable {
    /**
     * Thread-safe list, because the handler runs on the server's thread while the test reads the
     * list.
     */
    val requests = CopyOnWriteArrayList<Pair<Headers, ByteArray>>()
    /**
     * Port 0 lets the system pick a free port; url reads back the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests += ex.requestHeaders to ex.requestBody.readBytes()
            val body = reply.toByteArray()
            val code = if (ex.requestURI.path == "/f") status else 404
            // With HttpServer, -1 means a response without a body; otherwise the exact length of
            // the reply bytes is declared.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * Declared after server, so server is already created and started when its port is read here.
     */
    val url = "http://127.0.0.1:${server.address.port}/f"
    /**
     * Stops at once. Each test opens the server with use, so it is stopped even when an assertion
     * fails.
     */
    override fun close() = server.stop(0)
}

class FileModuleTest : GameHarness() {

    private val dir get() = activity.filesDir
    /**
     * The asset's text is read directly, as the reference for size and copy checks.
     */
    private val assetText get() = activity.assets.open(ASSET).use { String(it.readBytes()) }

    private fun json(vararg kv: Pair<String, String>) = JSONObject(kv.toMap()).toString()

    /**
     * Always writes t.zip in the files directory, replacing any earlier one. A null text gives an
     * entry with no data, used for a folder entry such as "d/".
     */
    private fun zipOf(vararg entries: Pair<String, String?>) = File(dir, "t.zip").apply {
        ZipOutputStream(outputStream()).use { z ->
            entries.forEach { (name, text) ->
                z.putNextEntry(ZipEntry(name)); text?.let { z.write(it.toByteArray()) }; z.closeEntry()
            }
        }
    }.path

    /** Calls [code] (sync answer "true") and gives its async answer, dropping earlier ones. */
    private fun callAndWait(code: Int, params: String): String {
        answers.clear()
        assertEquals("true", call(code, params))
        return answer(code)
    }

    @Test
    fun filesAndFoldersThroughTheBridge() {
        val sub = File(dir, "a/b")
        val f = File(sub, "c.txt")
        // Creates the nested folder, then an empty file. The direct call writes "héllo", whose é
        // takes two bytes in UTF-8, so code 511 reports a size of 6 bytes, not 5 characters.
        assertEquals("true", call(500, sub.path))
        assertEquals("true", call(502, f.path))
        assertTrue(f.isFile)
        assertEquals("true", FileModule.CreateFile_0502(f.path, "héllo"))
        assertEquals("héllo", call(503, f.path))
        assertEquals("true", call(505, f.path))
        assertEquals("6", call(511, f.path))
        // After deleting the file, 505 reports it missing. Code 501 then removes folder "a"
        // together with its subfolder.
        assertEquals("true", call(504, f.path))
        assertEquals("false", call(505, f.path))
        assertEquals("true", call(501, File(dir, "a").path))
        assertFalse(File(dir, "a").exists())
        // A bare name with no directory is looked up in the app's assets for both the exists and
        // size codes.
        assertEquals("true", call(505, ASSET))
        assertEquals(assetText.length.toString(), call(511, ASSET))
        // Codes 510 and 512 answer directory paths that must be creatable and writable.
        for (code in listOf(510, 512)) {
            val p = File(call(code)!!)
            assertTrue(p.mkdirs() || p.isDirectory)
            File(p, "w").writeText("w")
        }
    }

    @Test
    fun emptyOrMissingPathsGiveTheErrorAnswer() {
        // An empty path is refused by every code: the boolean ones answer "false", read answers ""
        // and size answers "-1".
        for (code in listOf(500, 501, 502, 504, 505)) assertEquals("$code", "false", call(code, ""))
        assertEquals("", call(503, ""))
        assertEquals("-1", call(511, ""))
        assertEquals("false", call(505, File(dir, "none").path))
        assertEquals("", call(503, File(dir, "none").path))
        assertEquals("-1", call(511, "none.json"))
        val file = File(dir, "plain").apply { writeText("x") }
        // A plain file is neither a folder to create nor one to delete, so both 500 and 501 answer
        // "false".
        assertEquals("false", call(500, file.path))
        assertEquals("false", call(501, file.path))
    }

    @Test
    fun uploadSendsTheFileAndHeader() = TestServer(reply = "stored é").use { server ->
        val f = File(dir, "up.bin").apply { writeBytes(byteArrayOf(1, 2, 3, 0, 7)) }
        // msg "role,7" becomes a form field named role with value 7. header "X-Token,abc" becomes
        // a request header.
        val got = JSONObject(callAndWait(506, json("url" to server.url, "path" to f.path,
                "msg" to "role,7", "header" to "X-Token,abc")))
        // Success is uploadcode "1" with obj "1". msg carries the server's reply, including its
        // non-ASCII character.
        assertEquals("1", got.getString("uploadcode"))
        assertEquals("1", got.getString("obj"))
        assertEquals(f.absolutePath, got.getString("filename"))
        assertEquals(server.url, got.getString("url"))
        assertEquals("stored é", got.getString("msg"))
        val (headers, body) = server.requests.single()
        assertEquals("abc", headers.getFirst("X-Token"))
        // ISO-8859-1 maps each byte to one character, so the binary file bytes, including the
        // zero, compare without decoding loss.
        val text = String(body, Charsets.ISO_8859_1)
        assertTrue(text.contains("name=\"role\"") && text.contains("\r\n\r\n7\r\n"))
        assertTrue(text.contains("name=\"ky_file\"; filename=\"up.bin\"\r\n"))
        // The raw file bytes must be followed by CRLF and the next boundary marker.
        assertTrue(text.contains(String(f.readBytes(), Charsets.ISO_8859_1) + "\r\n--"))
    }

    @Test
    fun uploadReportsMissingFileAndServerError() = TestServer(status = 500).use { server ->
        assertEquals("false", call(506, ""))
        assertEquals("false", call(506, json("url" to server.url)))
        // A missing local file gives uploadcode "0" with obj "-1". A 500 from the server gives obj
        // "-2" with an empty msg.
        val missing = JSONObject(callAndWait(506, json("url" to server.url, "path" to "$dir/none")))
        assertEquals("0", missing.getString("uploadcode"))
        assertEquals("-1", missing.getString("obj"))
        val f = File(dir, "up.txt").apply { writeText("x") }
        val failed = JSONObject(callAndWait(506, json("url" to server.url, "path" to f.path)))
        assertEquals("-2", failed.getString("obj"))
        assertEquals("", failed.getString("msg"))
    }

    @Test
    fun downloadWritesTheFileAndSendsTheHeader() = TestServer(reply = "payload").use { server ->
        val target = File(dir, "dl/new/f.txt")
        val got = JSONObject(callAndWait(507, json("url" to server.url, "path" to target.path,
                "header" to "X-Token,abc")))
        assertEquals("1", got.getString("downloadcode"))
        assertEquals(target.path, got.getString("filename"))
        assertEquals("payload", target.readText())
        assertEquals("abc", server.requests.single().first.getFirst("X-Token"))
    }

    @Test
    fun downloadErrorsAndReplacingAnOlderFile() = TestServer(reply = "new").use { server ->
        assertEquals("false", call(507, ""))
        assertEquals("false", call(507, json("url" to server.url)))
        val target = File(dir, "old.txt")
        // The path /fx gets a 404 from TestServer, which is reported as downloadcode "0" with obj
        // "4".
        val failed = JSONObject(callAndWait(507, json("url" to server.url + "x",
                "path" to target.path)))
        assertEquals("0", failed.getString("downloadcode"))
        assertEquals("4", failed.getString("obj"))
        // The longer old content checks truncation. Writing "new" over it in place would leave
        // "newer and longer" instead of "new".
        target.writeText("older and longer")
        callAndWait(507, json("url" to server.url, "path" to target.path))
        assertEquals("new", target.readText())
    }

    @Test
    fun unzipExtractsFoldersAndFiles() {
        // Folder e/ exists only through its file entry, so unzip must create parent folders
        // itself.
        val zip = zipOf("d/" to null, "d/a.txt" to "A", "e/b.txt" to "B")
        val out = File(dir, "out")
        assertEquals("true", callAndWait(508, json("zip" to zip, "path" to out.path)))
        assertEquals("A", File(out, "d/a.txt").readText())
        assertEquals("B", File(out, "e/b.txt").readText())
    }

    @Test
    fun unzipRefusesMissingZipAndEntriesOutsideTheFolder() {
        assertEquals("false", call(508, ""))
        val out = File(dir, "z/out").apply { mkdirs() }
        // A missing archive and an empty zip path both end in an async "false".
        assertEquals("false", callAndWait(508, json("zip" to "$dir/none.zip", "path" to out.path)))
        assertEquals("false", callAndWait(508, json("zip" to "", "path" to out.path)))
        // "../evil.txt" resolves to z/evil.txt, outside out. Unzip must answer "false" and write
        // nothing there.
        val zip = zipOf("../evil.txt" to "x")
        assertEquals("false", callAndWait(508, json("zip" to zip, "path" to out.path)))
        assertFalse(File(dir, "z/evil.txt").exists())
    }

    @Test
    fun copyFromFileOrAsset() {
        val src = File(dir, "src.txt").apply { writeText("S") }
        val target = File(dir, "c/d/src.txt")
        // The copy creates the missing c/d folders. A bare remotepath is read from assets instead
        // of the file system.
        assertEquals("true", call(509, json("remotepath" to src.path, "targetpath" to target.path)))
        assertEquals("S", target.readText())
        val fromAsset = File(dir, "cfg.json")
        assertEquals("true", call(509, json("remotepath" to ASSET, "targetpath" to fromAsset.path)))
        assertEquals(assetText, fromAsset.readText())
    }

    @Test
    fun copyRefusesMissingSource() {
        // Empty params, malformed JSON and a source found neither on disk nor in assets all answer
        // "false".
        assertEquals("false", call(509, ""))
        assertEquals("false", call(509, "{"))
        assertEquals("false", call(509, json("remotepath" to "none.json", "targetpath" to "$dir/x")))
    }

    private companion object {
        const val ASSET = "runtime_config.json"
    }
}
