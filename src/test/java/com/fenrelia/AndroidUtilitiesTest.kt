/*
 * Checks the utility layer's thread helpers, both restart paths and the message bridge under
 * Robolectric. Robolectric's main looper runs posted work only when the test idles it. Each test
 * calls the code under test and then inspects what it left behind: queued UI tasks, the scheduled
 * alarm and started activity, or text written to standard output.
 */
package com.fenrelia

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import com.fenrelia.kuyoulib.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class AndroidUtilitiesTest {

    @Test
    fun postsToTheUiThreadLaterOrNotAtAllAndToTheBackgroundPool() {
        val ran = mutableListOf<String>()
        val main = Looper.getMainLooper()
        // Posted with a 100 ms delay, so the plain idle() below leaves it queued. Only idleFor(100
        // ms) moves the clock to when it is due.
        AndroidUtilities.runOnUIThread({ ran += "later" }, 100)
        val cancelled = Runnable { ran += "cancelled" }
        AndroidUtilities.runOnUIThread(cancelled)
        // Removed before any idling, so "cancelled" never reaches the list.
        AndroidUtilities.cancelRunOnUIThread(cancelled)
        AndroidUtilities.runOnUIThread({ ran += "now on main: ${Looper.myLooper() == main}" })
        // idle() runs only tasks due now, so the list holds just the immediate post. That post
        // also records whether it ran on the main looper.
        shadowOf(main).idle()
        assertEquals(listOf("now on main: true"), ran)
        shadowOf(main).idleFor(Duration.ofMillis(100))
        assertEquals("later", ran.last())

        val worker = CompletableFuture<Thread>()
        // The background task publishes its own thread through the future. The 5-second timeout
        // fails the test instead of hanging it if the task never runs.
        AndroidUtilities.runOnNonUiThread { worker.complete(Thread.currentThread()) }
        assertNotSame(Thread.currentThread(), worker.get(5, SECONDS))
    }

    @Test
    fun restartRelaunchesTheGame() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AndroidUtilities.restartMyApp(activity)
        // The !! turns "no alarm was scheduled" into a test failure rather than a null comparison.
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC, alarm.type)
        assertEquals(GameActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
        assertTrue("Android 12+ refuses a pending intent without a mutability flag", shadowOf(alarm.operation).isImmutable)
        assertTrue(activity.isFinishing)

        // The soft restart goes through startActivity rather than AlarmManager, so it is read from
        // the activity's started-activity queue.
        AndroidUtilities.restartMyAppSoft(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, intent.component?.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun sendMessageReachesTheGameObject() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Standard output is captured through an autoflushing stream and restored in finally.
        // Without the restore, a failing send would leave System.out redirected for later tests.
        System.setOut(PrintStream(out, true))
        try {
            FenreliaSdk.sendMessage("Hud", "onScore", "42")
        } finally {
            System.setOut(console)
        }
        assertEquals("UnitySendMessage Hud.onScore 42", out.toString().trim())
    }
}
