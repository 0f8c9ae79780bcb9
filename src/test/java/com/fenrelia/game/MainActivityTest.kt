/*
 * Drives GameActivity through lifecycle steps with the Robolectric controller and checks two
 * outputs: the codes recorded as async answers to the game, and the method names logged under the
 * "SQwanCore" tag.
 */
package com.fenrelia.game

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.fenrelia.GameHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class MainActivityTest : GameHarness() {

    /**
     * The first three answers come from startup, so they are dropped to leave only those the test
     * causes.
     */
    private fun events() = answers.map { it.returnCode }.drop(3)

    private fun sdkCalls() = ShadowLog.getLogsForTag("SQwanCore").map { it.msg.substringBefore(' ') }

    @Test
    fun lifecycleEventsReachTheGameAndTheChannelSdk() {
        controller.pause().stop()
        // Clearing after stop keeps only the answers from the restart onward, so the expected list
        // covers just those steps.
        answers.clear()
        controller.restart()
        controller.newIntent(Intent("game.AGAIN"))
        val request = Intent("pick")
        activity.startActivityForResult(request, 7)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        activity.onRequestPermissionsResult(9, arrayOf("p"), intArrayOf(0))
        controller.saveInstanceState(Bundle())
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(listOf(178, 173, 175, 176, 186, 185, 183, 182), answers.map { it.returnCode })
        // containsAll checks neither order nor count, only that each forwarded call was logged.
        assert(sdkCalls().containsAll(listOf("onRestart", "onNewIntent", "onActivityResult",
            "onRequestPermissionsResult", "onConfigurationChanged")))
    }

    @Test
    fun pauseStopDestroyReachTheGame() {
        controller.pause().stop().destroy()
        assertEquals(listOf(172, 174, 171), events())
        // takeLast(3) because startup's log lines come first.
        assertEquals(listOf("onPause", "onStop", "onDestroy"), sdkCalls().takeLast(3))
    }
}
