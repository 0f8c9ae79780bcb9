package com.fenrelia

import android.app.Application
import android.os.Build

import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.ConfigCenter
import com.fenrelia.support.base.utils.ApkUtils
import com.fenrelia.support.base.utils.DeviceUtils

import org.json.JSONObject

object DeviceInfoModule : IModuleInterfaceRoot {
    override fun init(context: Application) {
    }

    fun Build_0001() = ApkUtils.getVersionCode(appContext).toString()
    fun AppName_0002() = ApkUtils.getAppName(appContext)
    fun PackageName_0003() = ApkUtils.getPackageName(appContext)
    fun Version_0004() = ApkUtils.getVersionName(appContext)
    fun SDKId_0005() = ConfigCenter.runtimeConfig().extensionValue("sdk_id")
    fun NetworkState_0006() = when (DeviceUtils.getNetworkType(appContext)) {
        "other" -> "1"
        "WiFi" -> "2"
        else -> "3"
    }

    fun BatteryLevel_0007() =
            DeviceUtils.getBatteryPercentPowerRemaining(appContext).toString() + "," +
                    DeviceUtils.getBatteryChargingStatus(appContext)

    fun BrightNess_0008(): String {
        val screenBrightness = DeviceUtils.getScreenBrightness()
        if (screenBrightness == -1) {
            return "100"
        }
        return (screenBrightness * 100 / 255).toString()
    }

    fun DeviceName_0009(): String {
        val manufacturer = Build.MANUFACTURER//设备厂商
        val model = Build.MODEL//设备型号
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + "," + model
    }

    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else Character.toUpperCase(first).toString() + s.substring(1)
    }

    fun MacAddress_0010() = DeviceUtils.getMacAddress()
    fun Memory_0011() = DeviceUtils.getRamSpaceRemaining(appContext).toString()
    fun TotalMemory_0012() = DeviceUtils.getTotalRamSpace(appContext).toString()
    fun GetDeviceID_0014() = DeviceUtils.getDeviceID(appContext)
    fun DeviceVersion_0015() = Build.VERSION.SDK_INT.toString()
    fun WifiInfo_0013() = "N/A"

    fun GetDiskInfo_0016() = JSONObject().run {
        put("total", (DeviceUtils.getTotalRomSpace(appContext) * 1024 * 1024).toString())
        put("available", (DeviceUtils.getRomSpaceRemaining(appContext) * 1024 * 1024).toString())
    }.toString()

    fun Simulator_0017() = DeviceUtils.isEmulator().toString()
    fun getGUID_0018() = DeviceUtils.genDeviceID()

    object Dispatcher : IDispatcher {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        override fun invoke(invokeIndex: Int, params: String?): String {
            val mParams = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            return when (invokeIndex) {
                1 -> Build_0001()
                2 -> AppName_0002()
                3 -> PackageName_0003()
                4 -> Version_0004()
                5 -> SDKId_0005()
                6 -> NetworkState_0006()
                7 -> BatteryLevel_0007()
                8 -> BrightNess_0008()
                9 -> DeviceName_0009()
                10 -> MacAddress_0010()
                11 -> Memory_0011()
                12 -> TotalMemory_0012()
                13 -> WifiInfo_0013()
                14 -> GetDeviceID_0014()
                15 -> DeviceVersion_0015()
                16 -> GetDiskInfo_0016()
                17 -> Simulator_0017()
                18 -> getGUID_0018()
                else -> when (invokeIndex) {
                    else -> "Method not found"
                }
            }.toString()
        }
    }
}
