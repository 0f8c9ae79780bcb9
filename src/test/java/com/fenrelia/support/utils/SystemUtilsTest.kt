/*
 * Checks SystemUtils' clipboard round trip and saveBitmap's fallback through a list of folders,
 * including that the media-scan broadcast goes out only for a file that was saved.
 */
package com.fenrelia.support.utils

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.fenrelia.GameHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class SystemUtilsTest : GameHarness() {

    @Test
    fun clipboardTextRoundTrips() {
        activity.getSystemService(ClipboardManager::class.java)!!.clearPrimaryClip()
        // An empty clipboard reads as empty text.
        assertEquals("", SystemUtils.getClipBoard())
        // Setting answers empty text, and the read comes after settle() so work posted by the set
        // has run.
        assertEquals("", SystemUtils.setClipBoard("invite-123"))
        settle()
        assertEquals("invite-123", SystemUtils.getClipBoard())
    }

    @Test
    fun saveBitmapFallsBackToTheNextPathAndAsksForAMediaScanOfTheSavedFileOnly() {
        // A regular file stands where a folder is needed, so the first path cannot be created and
        // saving moves on to the pictures folder.
        val notADir = File(activity.filesDir, "plain").apply { writeText("x") }
        val pictures = File(activity.cacheDir, "pictures")
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val saved = SystemUtils.saveBitmap(bitmap, "shot", arrayOf(File(notADir, "sub").path, pictures.path))!!
        // The saved file is named from the given name plus ".png".
        assertEquals(File(pictures, "shot.png"), saved)
        assertTrue(saved.length() > 0)
        val scan = shadowOf(activity.application).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(Uri.fromFile(saved), scan.data)
        // With no usable path saveBitmap returns null, and the last broadcast is still the earlier
        // scan, so no new scan was sent.
        assertNull(SystemUtils.saveBitmap(bitmap, "none", arrayOf(File(notADir, "sub").path)))
        assertEquals(scan, shadowOf(activity.application).broadcastIntents.last())
    }
}
