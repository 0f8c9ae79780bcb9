/*
 * Plays a game on UCGameSdk: registers an event receiver, starts initialisation on a plain
 * activity, waits for the success event, then makes each account, payment and role call in turn
 * and prints the outcome. Nothing is asserted, so the run passes unless a call throws.
 */
package com.fenrelia.game

import android.app.Activity
import cn.gundam.sdk.shell.even.SDKEventReceiver
import cn.gundam.sdk.shell.even.Subscribe
import cn.gundam.sdk.shell.param.SDKParams
import cn.uc.gamesdk.UCGameSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Example of a game on UCGameSdk: it registers a receiver, initialises the SDK on its activity,
 * then makes each call and prints what it hears. Not run by default (see README).
 */
@RunWith(RobolectricTestRunner::class)
class UcSdkRun {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sdk = UCGameSdk.defaultSdk()
        val initialized = CountDownLatch(1)
        sdk.registerSDKEventReceiver(object : SDKEventReceiver() {
            @Subscribe(event = 1)
            fun onInitSucc(data: Any?) {
                // Prints whatever data the event carries, which may be null.
                println("event 1 (init succeeded): $data")
                initialized.countDown()
            }

            @Subscribe(event = 2)
            fun onInitFailed(data: Any?) = println("event 2 (init failed): $data")
        })
        sdk.initSdk(activity, SDKParams(null))
        // The wait ends after ten seconds even without the success event, and its result is not
        // checked, so the calls below run either way.
        initialized.await(10, TimeUnit.SECONDS)

        // Builds a new SDKParams for each call, so values given to one call are not in the next.
        fun params(vararg pairs: Pair<String, Any>) = SDKParams(null).apply { putAll(pairs) }
        sdk.login(activity, params())
        sdk.pay(activity, params("amount" to "6.00", "cpOrderId" to "order-1"))
        sdk.submitRoleData(activity, params("roleId" to "1", "roleName" to "hero", "roleLevel" to 1))
        sdk.logout(activity, params())
        sdk.exit(activity, params())
        sdk.execute(activity, params("action" to "open_user_center"))
        println("login, pay, submitRoleData, logout, exit and execute were accepted")
    }
}
