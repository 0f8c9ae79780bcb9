/*
 * Holds process-wide SDK state: the application context, four settings read from the application's
 * manifest meta-data, a weakly held game Activity and the Unity GameObject name used for
 * callbacks. sdkInitialize must run first, because the lateinit context is set only there and both
 * getApplicationContext and getGameActivity go through Validate.sdkInitialized. Messages to Unity
 * go through UnityPlayer.UnitySendMessage, either to a named object or to the stored default
 * object with method callToUnity.
 */
package com.fenrelia

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.fenrelia.framework.Initializer
import com.fenrelia.internal.Validate
import com.unity3d.player.UnityPlayer
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * SDK 总入口管理类
 */
object FenreliaSdk {

    private const val TAG = "FenreliaSdk"
    const val APPLICATION_SDK_KEY = "com.fenrelia.sdkappkey"
    const val APPLICATION_SDK_ID_CONFIG = "com.fenrelia.sdkidConfig"
    const val APPLICATION_SDK_GAME_ID = "com.fenrelia.sdkgameId"
    const val APPLICATION_SDK_CHANNEL_ID = "com.fenrelia.sdkchannelId"
    /**
     * Set only by sdkInitialize; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    @Volatile
    private var sdkAppKey: String? = null
    @Volatile
    private var sdkIdConfig: String? = null
    @Volatile
    private var sdkGameId: String? = null
    @Volatile
    private var sdkChannelId: String? = null
    /**
     * Held weakly so the Activity is not kept alive by the SDK; get() may return null once it is
     * collected.
     */
    private var sGameRenderActivity: WeakReference<Activity>? = null

    @Volatile
    private var isDebugEnabledField = true
    @Volatile
    var DEBUG = true
    private var _gameObjectName = "Driver"

    private val sdkInitialized = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun sdkInitialize(context: Context) {
        // Stores the application context rather than the passed one, so an Activity passed in is
        // not retained.
        applicationContext = context.applicationContext
        loadDefaultsFromMetadata(applicationContext)
        // Initializer.start needs an Application. The flag is set only after it returns, so a
        // throw here leaves isInitialized false.
        Initializer.start(applicationContext as Application)
        sdkInitialized.set(true)
    }

    @JvmStatic
    internal fun loadDefaultsFromMetadata(context: Context?) {
        if (context == null) {
            return
        }
        // If the package is not found, nothing is loaded and the fields keep their current values.
        val ai: ApplicationInfo = try {
            context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        // Each field is filled only while still null, so repeated calls keep the first value read.
        // A key absent from meta-data leaves the field null.
        if (ai.metaData != null) {
            if (FenreliaSdk.sdkAppKey == null) {
                FenreliaSdk.sdkAppKey = ai.metaData.getString(APPLICATION_SDK_KEY)
            }
            if (FenreliaSdk.sdkIdConfig == null) {
                FenreliaSdk.sdkIdConfig = ai.metaData.getString(APPLICATION_SDK_ID_CONFIG)
            }
            if (FenreliaSdk.sdkGameId == null) {
                FenreliaSdk.sdkGameId = ai.metaData.getString(APPLICATION_SDK_GAME_ID)
            }
            if (FenreliaSdk.sdkChannelId == null) {
                FenreliaSdk.sdkChannelId = ai.metaData.getString(APPLICATION_SDK_CHANNEL_ID)
            }
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return sdkInitialized.get()
    }

    @JvmStatic
    fun getApplicationContext(): Context {
        Validate.sdkInitialized()
        return applicationContext
    }

    @JvmStatic
    fun setGameActivity(activity: Activity) {
        sGameRenderActivity = WeakReference<Activity>(activity)
    }

    @JvmStatic
    fun getGameActivity(): Activity? {
        Validate.sdkInitialized()
        return sGameRenderActivity?.get()
    }

    @JvmStatic
    fun isLoggingBehaviorEnabled(behavior: LoggingBehavior): Boolean {
        return isDebugEnabledField
    }

    @JvmStatic
    fun setGameObject(name: String) {
        _gameObjectName = name
    }

    @JvmStatic
    fun sendMessage(gameObjectName: String?, methodName: String?, message: String?) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, message)
    }

    @JvmStatic
    fun sendInvokeCallback(message: String?) {
        // Targets the name set by setGameObject, "Driver" until it is changed.
        UnityPlayer.UnitySendMessage(_gameObjectName, "callToUnity", message)
    }
}
