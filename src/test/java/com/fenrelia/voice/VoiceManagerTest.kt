/*
 * Drives the voice module through numbered calls on the harness and checks two things: the reply
 * each call returns at once, and the answers posted later under the same number. The calls cover
 * recording start and stop, playback with volume and stop, playback failures, and reading the
 * music stream volume. Playback runs on Robolectric's ShadowMediaPlayer: each file gets a
 * registered duration, and the main looper is advanced so the file plays out. The current player
 * is read by reflection from a private static field of VoiceUtils, so renaming that field breaks
 * these tests.
 */
package com.fenrelia.voice

import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import android.media.MediaPlayer
import android.os.Looper
import com.fenrelia.GameHarness
import com.fenrelia.voice.utils.VoiceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

class VoiceManagerTest : GameHarness() {

    private fun file(name: String) = File(activity.filesDir, name)

    /** A file the player knows, playing for the given milliseconds. */
    private fun media(name: String, ms: Int) = file(name).apply {
        // The bytes only make the file exist; the shadow player plays the duration registered for
        // the path, not the content.
        writeBytes(ByteArray(16))
        // MediaInfo(ms, 0) means playing lasts ms milliseconds and preparing takes no time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), MediaInfo(ms, 0))
    }

    /**
     * Null until a player has been created.
     */
    private fun player() = VoiceUtils::class.java.getDeclaredField("mNewMediaPlayer")
        .apply { isAccessible = true }.get(null) as MediaPlayer?

    private fun play(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun recordingStopsWithTheFilePath() {
        // Stop with nothing recorded, and a second stop before the first has run, answer false.
        assertEquals("true", call(401))
        val path = file("voice/rec.amr").path
        assertEquals("true", call(400, path))
        settle()
        // Starting a recording creates the missing voice folder for its path.
        assertTrue(file("voice").isDirectory)
        assertEquals("true", call(401))
        assertEquals("true", call(401))
        settle()
        // Each call(401) replied "true" at once, so the outcome of each stop is read here instead,
        // in the order of the calls.
        assertEquals(listOf("false", path, "false"), answers(401))
    }

    @Test
    fun playsToTheEndWithTheSetVolumeAndStopEndsIt() {
        val wav = media("hello.wav", 500)
        // With no player the reply is false, yet the value is kept: the next player starts at 0.5.
        assertEquals("false", call(406, "0.5"))
        // Only hello.wav exists, yet the call with its .pcm name plays to the end, so the .wav
        // beside it is what gets played.
        assertEquals("true", call(402, wav.path.replace(".wav", ".pcm")))
        assertEquals(0.5f, shadowOf(player()!!).leftVolume)
        // 600 ms passes the 500 ms duration, so completion posts "true" under 402.
        play(600)
        assertEquals("true", answer(402))
        call(406, "1")

        // Drops earlier answers so the check at the end sees only this play.
        answers.clear()
        call(402, wav.path)
        // The volume reaches the file playing now.
        assertEquals("true", call(406, "0.25"))
        assertEquals(0.25f, shadowOf(player()!!).leftVolume)
        assertEquals("true", call(403))
        play(600)
        // Stopping before the end leaves no answer for 402, even after the 500 ms have passed.
        assertEquals(emptyList<String>(), answers(402))
    }

    @Test
    fun playFailuresAnswerFalse() {
        // An empty path is refused in the immediate reply; a missing file is refused later,
        // through the answer.
        assertEquals("false", call(402, ""))
        call(402, file("none.pcm").path)
        assertEquals("false", answer(402))
        answers.clear()
        // As on a device, a call in a wrong state puts the player in error instead of going on.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = EMULATE }
        // The listener covers players created from now on; this line covers the one that already
        // exists.
        player()?.let { shadowOf(it).invalidStateBehavior = EMULATE }
        val bad = file("bad.wav").apply { writeText("?") }
        // setDataSource on this path throws, so the play answers false.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.path), IOException("unplayable"))
        call(402, bad.path)
        assertEquals("false", answer(402))
        settle()
        // The failed player does not keep the next file from playing.
        call(402, media("next.wav", 500).path)
        assertTrue(player()!!.isPlaying)
        call(403)
    }

    @Test
    fun musicVolumeIsRead() {
        val audio = activity.getSystemService(AudioManager::class.java)!!
        audio.setStreamVolume(STREAM_MUSIC, audio.getStreamMaxVolume(STREAM_MUSIC), 0)
        // 407 replies with a float; at the stream's maximum it must lie in (0, 1], and at volume 0
        // it must be exactly 0.
        val full = call(407)!!.toFloat()
        assertTrue("407 gave $full at full volume", full > 0f && full <= 1f)
        audio.setStreamVolume(STREAM_MUSIC, 0, 0)
        assertEquals(0f, call(407)!!.toFloat())
    }
}
