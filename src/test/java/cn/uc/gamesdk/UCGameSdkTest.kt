/*
 * Runs UCGameSdk through one game's lifetime under Robolectric. Calls before init must throw, and
 * init must reach the event receiver. After init, each API call must log its action name under the
 * Preloader tag in call order, and calls with bad arguments must throw.
 */
package cn.uc.gamesdk

import android.app.Activity
import cn.gundam.sdk.shell.even.SDKEventReceiver
import cn.gundam.sdk.shell.even.Subscribe
import cn.gundam.sdk.shell.exception.AliLackActivityException
import cn.gundam.sdk.shell.exception.AliNotInitException
import cn.gundam.sdk.shell.open.SdkPrivacyManager
import cn.gundam.sdk.shell.param.SDKParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/** UCGameSdk is a process-wide singleton, so the whole life of a game is one test. */
@RunWith(RobolectricTestRunner::class)
class UCGameSdkTest {

    /**
     * No pairs gives empty params, which the later checks use as the missing-argument case.
     */
    private fun params(vararg pairs: Pair<String, Any>) = SDKParams(null).apply { putAll(pairs) }

    @Test
    fun initThenCallsReachTheSdkAndBadCallsAreRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sdk = UCGameSdk.defaultSdk()
        val inits = LinkedBlockingQueue<Any>()
        val receiver = object : SDKEventReceiver() {
            // Each init is expected to reach this handler, and each delivery adds one item to the
            // queue.
            @Subscribe(event = 1)
            fun onInit(data: Any) = inits.add(data)
        }
        val privacy = object : SdkPrivacyManager {}
        sdk.registerSDKEventReceiver(receiver)
        try {
            // Before initSdk, login and pay are refused, and init without an activity is refused
            // too.
            assertThrows(AliNotInitException::class.java) { sdk.login(activity, params()) }
            assertThrows(AliNotInitException::class.java) { sdk.pay(activity, params()) }
            assertThrows(AliLackActivityException::class.java) { sdk.initSdk(null, params()) }
            sdk.setPrivacyManager(privacy)

            sdk.initSdk(activity, params())
            // Waits up to 5 seconds, so an announcement made on another thread still counts.
            assertNotNull(inits.poll(5, SECONDS))
            sdk.initSdk(activity, params())
            assertNotNull("a second init announces success again", inits.poll(5, SECONDS))

            sdk.login(activity, params())
            sdk.pay(activity, params("amount" to "6.00"))
            sdk.submitRoleData(activity, params("roleId" to "1"))
            sdk.logout(activity, params())
            sdk.exit(activity, params())
            sdk.execute(activity, params("action" to "open_user_center"))
            // Keeps log messages whose first word is execute and takes their second word, the
            // action name.
            val run = ShadowLog.getLogsForTag("Preloader").map { it.msg.split(" ") }
                .filter { it[0] == "execute" }.map { it[1] }
            // Six calls give six names in order; for example, submitRoleData logs
            // submit_extend_data.
            assertEquals(listOf("login", "pay", "submit_extend_data", "logout", "exit_sdk", "exec_native_service"), run)

            // A missing amount, a missing roleId or an empty action must throw
            // IllegalArgumentException even after init.
            assertThrows(IllegalArgumentException::class.java) { sdk.pay(activity, params()) }
            assertThrows(IllegalArgumentException::class.java) { sdk.submitRoleData(activity, params()) }
            assertThrows(IllegalArgumentException::class.java) { sdk.execute(activity, params("action" to "")) }
            assertThrows(AliLackActivityException::class.java) { sdk.login(null, params()) }
            assertThrows(IllegalArgumentException::class.java) { sdk.setPrivacyManager(privacy) }
        } finally {
            // Runs even when an assertion fails, so the singleton keeps no receiver from this
            // test.
            sdk.unregisterSDKEventReceiver(receiver)
        }
    }
}
