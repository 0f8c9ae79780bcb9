package com.fenrelia.game

import android.os.Looper
import com.fenrelia.kuyoulib.GameActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app the way the host does and plays the game's part: each line of the file named by
 * -Dcalls is "CODE PARAMS" and becomes unityToAndroid(CODE, PARAMS). Not run by default (see README).
 */
@RunWith(RobolectricTestRunner::class)
class GameRun {

    @Test
    fun run() {
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        settle()
        File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach { line ->
            val code = line.substringBefore(' ').trim().toInt()
            val params = if (' ' in line) line.substringAfter(' ') else ""
            println("unityToAndroid($code, $params) = ${controller.get().unityToAndroid(code, params)}")
            settle()
        }
        controller.pause().stop().destroy()
        settle()
    }

    /** Lets posted and background work finish. */
    private fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100)
    }
}
