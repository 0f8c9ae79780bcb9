package com.fenrelia

import android.os.Looper
import com.fenrelia.base.InvokeResult
import com.fenrelia.framework.ComboInternal
import com.fenrelia.framework.LifecycleManager
import com.fenrelia.kuyoulib.GameActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts GameActivity the way the host does and records each async answer the game gets.
 * The SDK's objects outlive a test in Robolectric's sandbox, so observers are dropped after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GameHarness {

    protected lateinit var controller: ActivityController<GameActivity>
    protected val activity: GameActivity get() = controller.get()

    @Before
    fun startGame() {
        answers.clear()
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        settle()
    }

    @After
    fun endGame() {
        LifecycleManager.clearAll()
    }

    protected fun call(code: Int, params: String? = ""): String? = activity.unityToAndroid(code, params)

    /** Runs what was posted to the main thread and gives background work a moment. */
    protected fun settle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** The message of the first async answer with this code, waiting up to the timeout. */
    protected fun answer(code: Int, timeoutMs: Long = 5000): String {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            answers.firstOrNull { it.returnCode == code }?.let { return it.returnMessage }
            settle()
        }
        fail("no answer $code; got ${answers.map { it.returnCode }}")
        throw AssertionError()
    }

    protected fun answers(code: Int) = answers.filter { it.returnCode == code }.map { it.returnMessage }

    companion object {
        val answers = CopyOnWriteArrayList<InvokeResult>()

        init {
            ComboInternal.registerCallbackInterceptor {
                answers.add(it)
                it.process(it.returnCode, it.returnMessage)
            }
        }
    }
}
