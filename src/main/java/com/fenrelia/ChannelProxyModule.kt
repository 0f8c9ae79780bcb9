/*
 * Bridges numbered calls from the host to a channel platform implementation chosen at runtime.
 * init loads that implementation by the class name stored under the "class_name" extension value,
 * then forwards each activity lifecycle event to it. Dispatcher.invoke maps an Ifindex value to
 * one of the numbered methods, which parse JSON where needed and return the platform's string
 * result. init must run before any dispatched call, because nearly every method reads channelImpl.
 * Results go back as strings, with "false" for unparsable JSON and "Method not found" for an
 * unknown index.
 */
package com.fenrelia

import android.app.Application
import android.text.TextUtils

import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.ConfigCenter
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.ActivityStatus
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.framework.LifecycleManager
import com.fenrelia.platform.ChannelPlatform
import com.fenrelia.platform.model.OrderInfo
import com.fenrelia.platform.model.RoleInfo
import com.fenrelia.support.utils.LogUtils

import java.util.Observer

import org.json.JSONException
import org.json.JSONObject

object ChannelProxyModule : IModuleInterfaceRoot {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var channelImpl: ChannelPlatform

    override fun init(application: Application) {
        // The configured class must expose a static INSTANCE field, as a Kotlin object does,
        // holding a ChannelPlatform; get(null) reads that static field, and a missing class or
        // field or a wrong type makes init throw.
        channelImpl =
            Class.forName(ConfigCenter.runtimeConfig().extensionValue("class_name"))
                .getField("INSTANCE")
                .get(null) as ChannelPlatform
        // Each notification carries an ActivityStatus as arg; statuses that carry data are skipped
        // through return@Observer when that data is null, so the platform is never called with a
        // missing intent or result.
        LifecycleManager.registerActivityObserver(Observer { _, arg ->
            when (arg as ActivityStatus) {
                ActivityStatus.ON_CREATE -> {
                    channelImpl.onCreate()
                }
                ActivityStatus.ON_START -> {
                    channelImpl.onStart()
                }
                ActivityStatus.ON_RESUME -> {
                    channelImpl.onResume()
                }
                ActivityStatus.ON_RESTART -> {
                    channelImpl.onRestart()
                }
                ActivityStatus.ON_PAUSE -> {
                    channelImpl.onPause()
                }
                ActivityStatus.ON_STOP -> {
                    channelImpl.onStop()
                }
                ActivityStatus.ON_DESTROY -> {
                    channelImpl.onDestroy()
                }
                ActivityStatus.ON_NEW_INTENT -> {
                    channelImpl.onNewIntent(
                        arg.intentData?.intent ?: return@Observer
                    )
                }
                ActivityStatus.ON_REQUEST_PERMISSION_RESULT -> {
                    // The three values come from the payload's component1 to component3 and are
                    // passed on in that order.
                    val (requestCode, permissions, grantResults) =
                        arg.requestPermissionResultData ?: return@Observer
                    channelImpl.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                    )
                }
                ActivityStatus.ON_ACTIVITY_RESULT -> {
                    val (requestCode, resultCode, data) =
                        arg.activityResultData ?: return@Observer
                    channelImpl.onActivityResult(requestCode, resultCode, data)
                }
                ActivityStatus.ON_SAVE_INSTANCE_STATE -> {
                    val (outState) = arg.onSaveInstanceStateData ?: return@Observer
                    channelImpl.onSaveInstanceState(outState)
                }
                ActivityStatus.ON_CONFIGURATION_CHANGED -> {
                    val (newConfig) = arg.onConfigurationChangedData ?: return@Observer
                    channelImpl.onConfigurationChanged(newConfig)
                }
                ActivityStatus.ON_BACK_PRESSED -> {
                    channelImpl.onBackPressed()
                }
                else -> {
                }
            }
        })
    }

    //初始化方法，结果通过回调返回"true"或"false"
    fun InitGame_2000(callback: IInvokeCallback): String {
        // Initialization is asynchronous: the platform's callback maps code 0 to "true" and any
        // other code to "false", while this method returns an empty string right away.
        channelImpl.realInit(object : ChannelPlatform.InitCallBack {
            override fun callInitResult(code: Int, msg: String) {
                when (code) {
                    0 -> callback.callback("true")
                    else -> callback.callback("false")
                }
            }
        })
        return ""
    }

    //登录方法
    fun ShowLogin_2001(): String {
        return channelImpl.login()
    }

    //支付方法，自定义类
    fun ShowPay_2002(params: String): String {
        val jsonParams: JSONObject
        try {
            // Invalid JSON is logged as a warning and answered with "false" without reaching the
            // platform; e.g. params "abc" returns "false".
            jsonParams = JSONObject(params)
        } catch (e: JSONException) {
            LogUtils.w(e)
            return "false"
        }
        val orderInfo = OrderInfo(jsonParams)
        return channelImpl.pay(orderInfo)
    }

    //个人中心
    fun UserCenter_2003(params: String): String {
        return channelImpl.openUserCenter(params)
    }

    //切换账号
    fun SwitchAccount_2004(): String {
        return channelImpl.switchAccount()
    }

    //角色信息
    fun SendData_2005(params: String): String {
        val jsonParams: JSONObject
        try {
            // Same JSON guard as the pay call: unparsable params return "false" and no role event
            // is sent.
            jsonParams = JSONObject(params)
        } catch (e: JSONException) {
            LogUtils.w(e)
            return "false"
        }
        val info = RoleInfo(jsonParams)
        // The role event type picks the platform hook: level-up, enter-game and create-role each
        // have their own call, and every other type goes to extendEvent.
        return when (info.roleInfoType) {
            RoleInfo.RoleInfoType.ROLE_UPLEVEL -> {
                channelImpl.onLevelUp(info)
            }
            RoleInfo.RoleInfoType.ENTER_GAME -> {
                channelImpl.onEnterGame(info)
            }
            RoleInfo.RoleInfoType.CREATE_ROLE -> {
                channelImpl.onCreateRole(info)
            }
            else -> {
                channelImpl.extendEvent(info)
            }
        }
    }

    //登出
    fun LoginOut_2006(): String {
        return channelImpl.logout()
    }

    //登录信息
    fun LoginInfo_2007(): String {
        return channelImpl.getLoginData()
    }

    //角色改名
    fun ConfirmUserName_2008(params: String): String {
        return channelImpl.confirmUserName(params)
    }

    //获取渠道后缀
    fun SDKSuffix_2009(params: String): String {
        return channelImpl.getSuffix(params)
    }

    //透传数据
    fun CustomExtraData_2010(params: String): String {
        return channelImpl.customExtraData(params)
    }

    //登陆验证通过
    fun LoginServerSuccess_2011(params: String): String {
        return channelImpl.serverCheckLogin(params)
    }

    //获取渠道自定义参数
    fun ConfigValue_2079(params: String): String {
        // Reads from the runtime config rather than from the platform, so it answers even for keys
        // the platform never uses; Dispatcher passes the "key" field of the JSON params here.
        return ConfigCenter.runtimeConfig().extensionValue(params)
    }

    //供需要使用者检查是否可用
    fun isSupport(params: String): Boolean {
        // Empty text returns false at once; otherwise params must be a decimal integer index, and
        // a parse failure such as "12abc" or any exception from the platform check yields false.
        if (TextUtils.isEmpty(params)) return false
        return try {
            when (val key = params.toInt()) {
                // The user-center index is answered by hasUserCenter instead of the generic
                // isSupport lookup.
                Ifindex.KY_SDK_ENTER_USERCENTER -> {
                    channelImpl.hasUserCenter()
                }
                else -> {
                    channelImpl.isSupport(key)
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Single entry point for the host: every index yields a string, including support checks
     * converted with toString and "Method not found" for indexes not listed.
     */
    object Dispatcher : IDispatcher {
        override fun invoke(invokeIndex: Int, params: String?): String {
            // A null params becomes an empty string; the parsed object is used only by the
            // config-value branch, and a parse failure falls back to an empty object, so optString
            // then returns an empty string.
            val paramsStr: String = params ?: ""
            val jsonParams: JSONObject = try {
                JSONObject(paramsStr)
            } catch (e: Exception) {
                JSONObject()
            }

            return when (invokeIndex) {
                // Init reports later through a DefaultInvokeCallback tagged with the init index;
                // the value returned here is always the empty string from InitGame_2000.
                Ifindex.KY_SDK_INITGAME -> InitGame_2000(DefaultInvokeCallback(Ifindex.KY_SDK_INITGAME))
                Ifindex.KY_SDK_SHOWLOGIN -> ShowLogin_2001()
                // Methods that parse params themselves receive the raw string, not jsonParams, so
                // their own JSON errors produce "false".
                Ifindex.KY_SDK_SHOWPAY -> ShowPay_2002(paramsStr)
                Ifindex.KY_SDK_ENTER_USERCENTER -> UserCenter_2003(paramsStr)
                Ifindex.KY_SDK_SWITCH_ACCOUNT -> SwitchAccount_2004()
                Ifindex.KY_SDK_SENDDATA -> SendData_2005(paramsStr)
                Ifindex.KY_SDK_LOGINOUT -> LoginOut_2006()
                Ifindex.KY_SDK_LOGININFO -> LoginInfo_2007()
                Ifindex.KY_SDK_CONFIRMUSERNAME -> ConfirmUserName_2008(paramsStr)
                Ifindex.KY_SDK_GETSDKSUFFIX -> SDKSuffix_2009(paramsStr)
                Ifindex.KY_SDK_CUSTOMEXTRADATA -> CustomExtraData_2010(paramsStr)
                Ifindex.KY_SDK_SERVER_CHECK_LOGIN -> LoginServerSuccess_2011(paramsStr)

                Ifindex.KY_SDK_GET_CONFIG_VLUE -> {
                    // Here params must be a JSON object, e.g. {"key":"k"} looks up extension value
                    // k, while non-JSON params look up the empty key.
                    ConfigValue_2079(jsonParams.optString("key"))
                }

                Ifindex.KY_IS_SUPPORT -> {
                    // The raw params string, not the JSON object, is parsed as the index to check,
                    // so the host sends a bare number here.
                    isSupport(paramsStr).toString()
                }

                else -> {
                    "Method not found"
                }
            }
        }
    }
}
