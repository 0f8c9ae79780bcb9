/*
 * Checks device-info codes 1–18 against system state that each test plants in Robolectric shadows:
 * active network, battery, brightness, build manufacturer, model and fingerprint, memory, disk
 * stats and secure settings. Every value comes back as a string from call. The expected values
 * therefore pin down the formats: network kind numbers, "level,charging", brightness percent,
 * megabytes and byte counts in JSON.
 */
package com.fenrelia

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.provider.Settings
import android.telephony.TelephonyManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs

class DeviceInfoModuleTest : GameHarness() {

    private val app get() = activity.application

    /**
     * Builds a connected NetworkInfo of the given type and subtype and makes it the active
     * network.
     */
    private fun network(type: Int, subtype: Int = 0) = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED))

    /**
     * Sent sticky so the battery state stays available to any later read. Without it, status reads
     * report not charging.
     */
    private fun battery(status: Int) = app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status))

    private fun brightness(value: Int) =
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, value)

    @Test
    fun appInfoComesFromTheManifestAndRuntimeConfig() {
        assertEquals(listOf("1", "Fenrelia", "com.fenrelia.game", "1.0.0", "1"), (1..5).map { call(it) })
    }

    @Test
    fun deviceStateComesFromTheSystem() {
        network(ConnectivityManager.TYPE_WIFI)
        shadowOf(app.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57)
        battery(BatteryManager.BATTERY_STATUS_CHARGING)
        brightness(255)
        ShadowBuild.setManufacturer("xiaomi")
        ShadowBuild.setModel("MI 9")
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { availMem = 512L shl 20; totalMem = 4096L shl 20 })
        // Code 16's expected totals are these block counts times 4096: 262144 gives 1073741824
        // total and 131072 gives 536870912 available.
        ShadowStatFs.registerStats(app.filesDir, 262144, 131072, 131072) // 4 KB blocks: 1 GB, 512 MB free
        // With this "generic" fingerprint code 17 answers "true". The default build in
        // unsetOrOtherSystemValues answers "false".
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:14")

        // Wi-Fi reads "2", and battery reads capacity then charging flag. Brightness 255 reads
        // "100". The manufacturer comes back capitalised and comma-joined with the model.
        assertEquals(listOf("2", "57,true", "100", "Xiaomi,MI 9"), (6..9).map { call(it) })
        // The leading "|" in the pattern also accepts an empty answer. Otherwise the answer must
        // be six uppercase hex pairs joined by colons.
        assertTrue(call(10)!!.matches(Regex("|([0-9A-F]{2}:){5}[0-9A-F]{2}")))
        // Memory is reported in megabytes: 512L shl 20 bytes gives "512" and 4096L shl 20 gives
        // "4096".
        assertEquals(listOf("512", "4096", "N/A"), (11..13).map { call(it) })
        assertEquals("35", call(15))
        val disk = JSONObject(call(16)!!)
        assertEquals("1073741824", disk.getString("total"))
        assertEquals("536870912", disk.getString("available"))
        assertEquals("true", call(17))
    }

    @Test
    fun networkIsOtherUnlessWifiOrKnownMobile() {
        // No active network reads "1", LTE mobile reads "3", and ethernet falls back to "1".
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("1", call(6))
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        assertEquals("3", call(6))
        network(ConnectivityManager.TYPE_ETHERNET)
        assertEquals("1", call(6))
    }

    @Test
    fun unsetOrOtherSystemValues() {
        assertEquals("100", call(8))            // no brightness setting
        assertTrue(call(7)!!.endsWith(",false")) // no battery broadcast yet
        battery(BatteryManager.BATTERY_STATUS_FULL)
        assertTrue(call(7)!!.endsWith(",true"))
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertTrue(call(7)!!.endsWith(",false"))
        ShadowBuild.setManufacturer("google")
        ShadowBuild.setModel("google Pixel 8")
        // When the model already starts with the manufacturer, only the capitalised model comes
        // back ("Google Pixel 8"), not "Google,google Pixel 8".
        assertEquals("Google Pixel 8", call(9))
        assertEquals("false", call(17))
        assertEquals("", call(14))              // no ANDROID_ID
    }

    /** Dark, half and full system brightness must not read the same. */
    @Test
    fun brightnessFollowsTheSystemSetting() {
        // System brightness 0–255 is scaled to a percentage: 128 gives 128/255×100 ≈ 50.2,
        // reported as "50".
        val levels = listOf(0, 128, 255).map { brightness(it); call(8) }
        assertEquals(listOf("0", "50", "100"), levels)
    }

    @Test
    fun deviceIdIsAndroidIdAndGuidIsStable() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", call(14))
        val guid = call(18)!!
        // The GUID must be a lowercase UUID and come back unchanged on the next call.
        assertTrue(guid.matches(Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")))
        assertEquals(guid, call(18))
    }
}
