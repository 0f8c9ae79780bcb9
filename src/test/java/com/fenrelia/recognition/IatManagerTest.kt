package com.fenrelia.recognition

import com.fenrelia.GameHarness
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.recognition.util.JsonParser
import com.iflytek.cloud.SpeechRecognizer
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class IatManagerTest : GameHarness() {

    @Test
    fun dictationAnswersAndLeavesAnAmrFile() {
        // An AMR-NB encoder: one 32-byte 12.2 kbit/s frame for each PCM frame fed in.
        ShadowMediaCodec.addEncoder("audio/3gpp", CodecConfig(320, 64) { pcm, amr ->
            if (pcm.hasRemaining()) amr.put(ByteArray(32).apply { this[0] = 0x3C })
        })
        val amr = File(activity.filesDir, "talk.amr")
        assertEquals("true", call(404, amr.path))
        // The words come in two results before the last; the answer joins them.
        SpeechRecognizer.heard += listOf("你好", "世界")
        val answered = CompletableFuture<Pair<String, Long>>()
        IatManager.StopXunFeiRecord_0405("0", object : IInvokeCallback {
            override fun callback(returnMessage: String) {
                answered.complete(returnMessage to amr.length())
            }
        })
        val (answer, length) = answered.get(5, TimeUnit.SECONDS)
        val result = JSONObject(answer)
        assertEquals(amr.path, result.getString("filename"))
        assertEquals("你好世界", result.getString("value"))
        // The stand-in saves a 44-byte WAV: one short PCM frame, so one AMR frame after the header,
        // all written when the answer comes.
        assertEquals(38L, length)
        val bytes = amr.readBytes()
        assertArrayEquals("#!AMR\n".toByteArray(), bytes.copyOf(6))
        assertEquals(0x3C.toByte(), bytes[6])
    }

    @Test
    fun dictationErrorsAnswerFalse() {
        assertEquals("false", call(404, ""))
        // The audio cannot be saved in a missing folder: the recognizer's error reaches the game.
        call(404, File(activity.filesDir, "none/talk.amr").path)
        call(405)
        assertEquals("false", answer(405))
    }

    @Test
    fun resultWordsAreJoinedFromTheFirstCandidates() {
        val ws = """{"ws":[{"cw":[{"w":"你"},{"w":"尼"}]},{"cw":[{"w":"好"}]}"""
        assertEquals("你好", JsonParser.parseIatResult("$ws]}"))
        assertEquals("你好", JsonParser.parseIatResult("$ws,{\"cw\":[]}]}"))
        assertEquals("", JsonParser.parseIatResult("not json"))
    }
}
