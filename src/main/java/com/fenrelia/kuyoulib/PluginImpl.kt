/*
 * Connects the game to the SQwanCore SDK through the ChannelPlatform hooks: init, login, account
 * switching, payment, role reporting, exit and activity lifecycle calls all go to the SDK
 * singleton. Results return to the game as DefaultInvokeCallback calls keyed by an interface code.
 * realInit has to run first, because it registers the account-switch and back-to-login listeners
 * and starts the real-name result check. Direct login, a switch started inside the SDK and
 * changeAccount all pass their result through cpLogin. The isSwitchAccount flag is shared between
 * the switch paths and login(), so the login() call that follows a switch skips a second SDK
 * login.
 */
package com.fenrelia.kuyoulib

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.fenrelia.AndroidUtilities
import com.fenrelia.config.ConfigCenter
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.platform.ChannelPlatform
import com.fenrelia.platform.model.OrderInfo
import com.fenrelia.platform.model.RoleInfo
import com.fenrelia.support.base.utils.ApkUtils
import com.fenrelia.support.base.utils.DeviceUtils
import com.sqwan.msdk.SQwanCore
import com.sqwan.msdk.api.SQResultListener
import net.security.device.api.LogUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess

object PluginImpl : ChannelPlatform() {

    /** 获取适龄icon */
    const val KY_GR_GET_URL = 2043

    /**
     * 展示适龄弹框
     */
    const val FENRELIA_GR_OPEN = 2041

    /** 实名认证校验失败时通知游戏回到登录页 */
    const val KY_SDK_TO_LOGIN_PAGE = 2086

    /**
     * These getters read channel keys from the runtime config extensions; cpLogin sends three of
     * them to the game and getAppKey is passed to the SDK init.
     */
    private fun getSdkGameId(): String {
        return ConfigCenter.runtimeConfig().extensionValue("game_id")
    }

    private fun getSdkIdConfig(): String {
        return ConfigCenter.runtimeConfig().extensionValue("sdk_id")
    }

    private fun getSdkChannelId(): String {
        return ConfigCenter.runtimeConfig().extensionValue("channel_id")
    }

    private fun getAppKey(): String {
        return ConfigCenter.runtimeConfig().extensionValue("app_key")
    }

    /**
     * Set only in the init success callback, so a realInit made before the first success arrives
     * starts another SDK init.
     */
    var isInit = false
    /**
     * Set by the SDK switch listener and by switchAccount(); login() reads it and clears it.
     */
    private val isSwitchAccount: AtomicBoolean = AtomicBoolean(false)

    override fun realInit(callInitResult: InitCallBack) {
        if (isInit) {
            // Code 0 means success here and code 1 means failure, as in the listener below.
            callInitResult.callInitResult(0, "37SDK已经初始化")
            return
        }
        //初始化
        SQwanCore.getInstance().init(
            gameActivity(),
            getAppKey(),
            object : SQResultListener {
                override fun onSuccess(data: Bundle) {
                    isInit = true
                    callInitResult.callInitResult(0, "37SDK初始化成功")
                }
                override fun onFailture(code: Int, msg: String) {
                    callInitResult.callInitResult(1, msg)
                }
            })

        // By the time this fires the SDK has already logged in the new account, so the game gets a
        // logout followed by the new login data. The flag makes the game's next login() return
        // without opening the SDK login again.
        SQwanCore.getInstance().setSwitchAccountListener(
            object : SQResultListener {
                override fun onSuccess(data: Bundle) {
                    isSwitchAccount.set(true)
                    DefaultInvokeCallback(Ifindex.KY_SDK_LOGINOUT)
                        .callback("")
                    cpLogin(data)
                }
                override fun onFailture(code: Int, msg: String) {
                }
            }
        )
        // Sends the back-to-login request through switchAccount(), which reports a logout and
        // opens the SDK account change.
        SQwanCore.getInstance().setBackToGameLoginListener(
            object : SQResultListener {
                override fun onSuccess(data: Bundle) {
                    switchAccount()
                }
                override fun onFailture(code: Int, msg: String) {
                }
            }
        )

        // A failed real-name check sends KY_SDK_TO_LOGIN_PAGE with an empty payload; a passing
        // check sends nothing.
        SQwanCore.getInstance().performFeature(
            gameActivity(), "authResultCheck", null,
            object : SQResultListener {
                override fun onFailture(code: Int, msg: String) {
                    DefaultInvokeCallback(KY_SDK_TO_LOGIN_PAGE).callback("")
                }
                override fun onSuccess(data: Bundle) {
                }
            })
    }

    /**
     * KY_SDK_SWITCH_ACCOUNT is reported as supported, but customMethod has no branch for it, so
     * customMethod passes it on to the base implementation.
     */
    override fun isSupport(code: Int): Boolean {
        return when (code) {
            Ifindex.KY_SDK_SWITCH_ACCOUNT -> true
            Ifindex.KY_SDK_USERAGREEMENT -> true
            Ifindex.KY_SDK_SQWEB -> true
            FENRELIA_GR_OPEN -> true
            KY_GR_GET_URL -> true
            else -> super.isSupport(code)
        }
    }

    /**
     * Each branch posts SDK work to the UI thread and returns at once, so the returned value
     * always comes from super.customMethod. Only KY_GR_GET_URL sends a result back later, through
     * its callback.
     */
    override fun customMethod(code: Int, data: String): String {
        when (code) {
            Ifindex.KY_SDK_USERAGREEMENT -> {
                AndroidUtilities.runOnUIThread({
                    SQwanCore.getInstance().showUAgreement(gameActivity())
                })
            }
            FENRELIA_GR_OPEN -> {
                AndroidUtilities.runOnUIThread({
                    SQwanCore.getInstance().performFeature(gameActivity(), "showAgeAppropriate", null, null)
                })
            }
            Ifindex.KY_SDK_SQWEB -> {
                AndroidUtilities.runOnUIThread({
                    try {
                        // The game's data string goes to showWebDialog unchanged; the try only
                        // catches exceptions thrown while the call is made on the UI thread.
                        SQwanCore.getInstance().performFeature(gameActivity(), "showWebDialog", data,
                            object : SQResultListener {
                                override fun onSuccess(data: Bundle) {
                                }
                                override fun onFailture(code: Int, msg: String) {
                                }
                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                })
            }
            KY_GR_GET_URL -> {
                AndroidUtilities.runOnUIThread({
                    SQwanCore.getInstance()
                        .performFeature(gameActivity(), "age_appropriate_icon", null,
                            object : SQResultListener {
                                override fun onSuccess(data: Bundle) {
                                    // A null or empty URL reaches the game as "" and any other
                                    // value is passed as is; if the SDK call fails, the failure is
                                    // only logged and the game gets no callback.
                                    val iconUrl = data.getString("age_appropriate_icon")
                                    LogUtil.i("适龄提醒url:" + iconUrl)
                                    if (!TextUtils.isEmpty(iconUrl)) {
                                        if (iconUrl != null) {
                                            DefaultInvokeCallback(KY_GR_GET_URL).callback(iconUrl)
                                        } else {
                                            DefaultInvokeCallback(KY_GR_GET_URL).callback("")
                                        }
                                    } else {
                                        DefaultInvokeCallback(KY_GR_GET_URL).callback("")
                                    }
                                }
                                override fun onFailture(code: Int, msg: String) {
                                    LogUtil.i("获取适龄提醒icon失败，msg: $msg")
                                }
                            })
                })
            }
        }
        return super.customMethod(code, data)
    }

    /**
     * If a switch has already delivered login data, this call clears the flag and returns ""
     * without touching the SDK. Otherwise it returns "true" at once, and the result comes later
     * through cpLogin. A failed SDK login sends nothing.
     */
    override fun login(): String {
        if (isSwitchAccount.get()) {
            isSwitchAccount.set(false)
            return ""
        }
        AndroidUtilities.runOnUIThread({
            SQwanCore.getInstance().login(gameActivity(),
                object : SQResultListener {
                    override fun onSuccess(data: Bundle) {
                        //token，gid，pid
                        cpLogin(data)
                    }
                    override fun onFailture(code: Int, msg: String) {
                    }
                })
        })
        return "true"
    }

    /**
     * Keys are overwritten on each login and never cleared, so entries placed in loginMap
     * elsewhere are kept. The payload joins the entries with "&"; with standard map entries each
     * pair prints as key=value, e.g. "token=abc&gid=7&…". Values are not URL-encoded, and a key
     * missing from the Bundle gives a null value.
     */
    private fun cpLogin(data: Bundle){
        val token = data.getString("token")
        val gid = data.getString("gid")
        val pid = data.getString("pid")

        loginMap["token"] = token
        loginMap["gid"] = gid
        loginMap["pid"] = pid
        loginMap["package"] = ApkUtils.getPackageName(gameActivity())
        loginMap["game_id"] = getSdkGameId()
        loginMap["gcid"] = getSdkChannelId()
        loginMap["sdk_id"] = getSdkIdConfig()
        loginMap["url_original"] = "1"
        // ky_code and device both carry the same device ID.
        loginMap["ky_code"] = DeviceUtils.getDeviceID(gameActivity())
        loginMap["device"] = DeviceUtils.getDeviceID(gameActivity())

        DefaultInvokeCallback(Ifindex.KY_SDK_SHOWLOGIN)
            .callback(loginMap.entries.joinToString("&"))
    }

    /**
     * Logout uses the same path as switchAccount, including setting the switch flag.
     */
    override fun logout(): String {
        switchAccount()
        return "true"
    }

    /**
     * Returns "true" before the SDK shows anything, and both payment outcomes are ignored. The
     * currency name and the ratio of 10 are fixed for every order.
     */
    override fun pay(orderInfo: OrderInfo): String {
        AndroidUtilities.runOnUIThread({
            SQwanCore.getInstance().pay(
                gameActivity(),
                orderInfo.billNO,
                orderInfo.descript,
                "钻石",
                orderInfo.serverId,
                orderInfo.serverName,
                orderInfo.produceId,
                orderInfo.roleId,
                orderInfo.nick,
                try {
                    // A level that does not parse, such as "", is sent as 0.
                    Integer.parseInt(orderInfo.level)
                } catch (e: Exception) {
                    0
                },
                try {
                    // payNum is divided by 100, so 600 becomes 6.0; if the conversion throws, 1.0
                    // is sent.
                    orderInfo.payNum.toFloat() / 100
                } catch (e: Exception) {
                    1F
                },
                10,
                object : SQResultListener {
                    override fun onSuccess(bundle: Bundle) {
                    }
                    override fun onFailture(code: Int, msg: String) {
                    }
                }
            )
        })
        return "true"
    }

    /**
     * The three role hooks build the same map with putInfo, call a different SDK method for each
     * event, and return the base result unchanged.
     */
    override fun onCreateRole(roleInfo: RoleInfo): String {
        AndroidUtilities.runOnUIThread({
            SQwanCore.getInstance().creatRoleInfo(putInfo(roleInfo))
        })
        return super.onCreateRole(roleInfo)
    }

    override fun onEnterGame(roleInfo: RoleInfo): String {
        AndroidUtilities.runOnUIThread({
            SQwanCore.getInstance().submitRoleInfo(putInfo(roleInfo))
        })
        return super.onEnterGame(roleInfo)
    }

    override fun onLevelUp(roleInfo: RoleInfo): String {
        AndroidUtilities.runOnUIThread({
            SQwanCore.getInstance().upgradeRoleInfo(putInfo(roleInfo))
        })
        return super.onLevelUp(roleInfo)
    }


    /**
     * Maps RoleInfo fields to the SDK's key names; nick becomes roleName, yb becomes balance and
     * clubName becomes partyName.
     */
    private fun putInfo(role: RoleInfo): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["serverId"] = role.serverId
        params["serverName"] = role.serverName
        params["serverTime"] = role.serverTime
        params["roleId"] = role.roleId
        params["roleName"] = role.nick
        params["roleLevel"] = role.level
        params["balance"] = role.yb
        params["partyName"] = role.clubName
        params["vipLevel"] = role.vipLevel
        params["roleCTime"] = role.createRoleTime
        params["roleLevelMTime"] = role.levelUpTime
        return params
    }

    /**
     * The flag is set before the UI work is posted, so a login() that arrives while the account
     * change is open returns "". The game gets the logout callback before the SDK dialog opens,
     * and the new account then arrives through cpLogin.
     */
    override fun switchAccount(): String {
        isSwitchAccount.set(true)
        AndroidUtilities.runOnUIThread({
            DefaultInvokeCallback(Ifindex.KY_SDK_LOGINOUT)
                .callback("")
            SQwanCore.getInstance().changeAccount(gameActivity(),object : SQResultListener{
                override fun onSuccess(bundle: Bundle) {
                    cpLogin(bundle)
                }
                override fun onFailture(code: Int, msg: String) {
                }
            })
        })
        return "true"
    }

    /**
     * The process ends with status 0 only when the SDK exit dialog reports success; callExitResult
     * is never called, and a failure leaves the game running.
     */
    override fun exitGame(callExitResult: IExitGameCallBack) {
        AndroidUtilities.runOnUIThread({
            SQwanCore.getInstance().showExitDailog(gameActivity(),object :SQResultListener{
                override fun onSuccess(bundle: Bundle) {
                    exitProcess(0)
                }
                override fun onFailture(code: Int, msg: String) {
                }
            })
        })
    }

    /**
     * Returns an empty string for any input.
     */
    override fun confirmUserName(data: String): String {
        return ""
    }

    /**
     * Here and in each lifecycle override below, the base class runs first and the event is then
     * forwarded to the SDK.
     */
    override fun onStart() {
        super.onStart()
        SQwanCore.getInstance().onStart()
    }

    override fun onRestart() {
        super.onRestart()
        SQwanCore.getInstance().onRestart()
    }

    override fun onResume() {
        super.onResume()
        SQwanCore.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        SQwanCore.getInstance().onPause()
    }

    override fun onStop() {
        super.onStop()
        SQwanCore.getInstance().onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        SQwanCore.getInstance().onDestroy()
    }

    /**
     * The intent is forwarded as received, even when it is null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        SQwanCore.getInstance().onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The SDK gets the permission results after the base class has handled them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        SQwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        SQwanCore.getInstance().onConfigurationChanged(newConfig)
    }

}
