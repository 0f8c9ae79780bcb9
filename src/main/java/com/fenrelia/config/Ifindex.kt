/*
 * Holds the integer indices that callers pass as invokeIndex to a module dispatcher, which matches
 * them in a when to pick the method to run, as BuglyModule.Dispatcher does with KY_ADD_LOG_DATA.
 * Each value is a const val, so it is inlined at compile time and can serve as a when branch
 * label. Changing a number breaks every caller that still sends the old one. Indices are grouped
 * by feature into ranges of hundreds or thousands, and declaration order inside a group does not
 * always follow numeric order.
 */
package com.fenrelia.config

/**
 * 定义接口的下标
 */
object Ifindex {

    /**
     * This value sits above every other index in this object, so it cannot collide with any
     * feature group's range.
     */
    const val KY_IS_SUPPORT = 10000 // 判断设备是否支持某个接口
    /**
     * Indices 1 to 20 cover app and device queries, with no gaps.
     */
    const val KY_BUILD = 1 // 获取打包信息，获取到的是JSON格式
    const val KY_APP_NAME = 2 // 获取app名字
    const val KY_PACKAGE_NAME = 3 // 获取app包名
    const val KY_VERSION = 4 // 获取app版本号
    const val KY_SDK_ID = 5 // sdk故有的id
    const val KY_GETNETWORKSTATE = 6 // 获取网络状态
    const val KY_GETBATTERY_LEVEL = 7 // 获取电池电量
    const val KY_GETBRIGHTNESS = 8 // 获取屏幕亮度
    const val KY_GET_DEVICENAME = 9 // 获取设备名称
    const val KY_GET_MACADDRESS = 10 // 获取设备mac地址
    const val KY_GET_MEMORY = 11 // 获取设备剩余内存
    const val KY_GET_TOTALMEM = 12 // 获取设备总内存大小
    const val KY_GETWIFI = 13 // 获取Wifi状态
    const val KY_GETDEVICEID = 14 // 获取设备id号
    const val KY_GET_DEVICEVERSION = 15 // 获取设备操作系统版本
    const val KY_GET_DISK_INFO = 16 // 获取SD卡容量
    const val KY_GET_IS_SIMULATOR = 17 // 判断设备是否为模拟器
    const val KY_GET_GUID = 18 // 获取当前设备guid（goog play）
    const val KY_GET_IP = 19 // 获取当前设备网络ip
    const val KY_GET_GOOGLE_VIRSON = 20 // 获取谷歌PAY版本

    const val KY_SETCALLBACK = 200 // 设置JS回调接口
    /**
     * Numerically 190 follows the 187 to 189 activity indices, even though it is declared among
     * the 200s.
     */
    const val KY_GETCLASSLOADER = 190 // 获取类加载器
    const val KY_CHGHOSTTOIP = 201 // 域名和IP互转

    /**
     * Reading uses 203 while writing uses 202, so adjacent declarations do not mean adjacent
     * numbers; match on the constant names.
     */
    const val KY_GETKEYVALUE = 203 // 获取持久化存储的数据
    const val KY_SETKEYVALUE = 202 // 设置持久化存储的数据
    const val KY_REMOVE_KEY = 204 // 删除持久化存储的数据

    /**
     * UI and system actions use 100 to 124, declared out of numeric order, for example 115 and 109
     * appear among 107 to 110.
     */
    const val KY_SHOWTIP = 100 // 弹出提示框
    const val KY_SHOWCONFIRM = 101 // 弹出确认框
    const val KY_EXIT = 102 // 退出游戏
    const val KY_PRESSBACK = 103 // 模拟后退按钮
    const val KY_STARTLOCK = 104 // 锁定屏幕转向
    const val KY_RELEASELOCK = 105 // 重置屏幕转向
    /**
     * It still compiles and works as a when label; the annotation only makes each use raise a
     * deprecation warning.
     */
    @Deprecated("需要敏感权限，此接口弃用")
    const val KY_SETBRIGHTNESS = 106 // 设置屏幕亮度

    const val KY_GETSCREENINFO = 107 // 获取屏幕宽高
    const val KY_GETSCREEN_SAFEAREA = 115 // 获取屏幕安全区域
    const val KY_GETCLIPBOARD = 109 // 获取剪贴板文本内容
    const val KY_SETCLIPBOARD = 108 // 设置剪贴板文本内容
    const val KY_SETSCREENORT = 110 // 设置屏幕方向

    const val KY_SHOWBROWSER = 111 // 打开浏览器
    const val KY_SAVETOALBUM = 112 // 保存至相册
    const val KY_NATIVE_VIBRATE = 113 // 手机震动
    @Deprecated("部分手机会出现问题，此接口暂时弃用")
    const val KY_RESTARTGAME = 114 // 重启游戏
    const val KY_CHECK_PERMISSION = 116 // 检查权限
    @Deprecated("有问题不要用")
    const val KY_REQUEST_PERMISSION = 117 // 权限申请
    /**
     * 118 and 120 both read brightness, one for the system and one for the app, separately from
     * the device query at 8.
     */
    const val KY_SYSTEM_GET_BRIGHTNESS = 118 // 获取屏幕亮度
    const val KY_APPLICATION_SET_BRIGHTNESS = 119 // 设置应用亮度
    const val KY_APPLICATION_GET_BRIGHTNESS = 120 // 获取应用亮度
    const val KY_OPEN_PERMISSION_SETTING = 121
    const val KY_REQUEST_PERMISSION_NEW = 122
    const val KY_INNER_WEBVIEW = 123
    const val KY_OPEN_SYS_SETTING = 124

    /**
     * Keyboard input uses 700 to 707, covering show, close, content retrieval and the commit and
     * cancel steps.
     */
    const val KY_KEYBOARD_SHOWKEYBOARD = 700 // 显示输入框
    const val KY_KEYBOARD_CLOSEKEYBOARD = 701 // 关闭输入框
    const val KY_KEYBOARD_INPUTMESSAGE = 702 // 获取输入框输入的内容
    const val KY_KEYBOARD_COMMITINPUT = 703 // 提交输入
    const val KY_KEYBOARD_INPUTBTNDONE = 704 // 提交
    const val KY_KEYBOARD_ONINPUTCLICK = 705 // 键盘按钮
    const val KY_KEYBOARD_INPUTBTNCANCEL = 706 // 取消
    const val KY_KEYBOARD_CANCELINPUT = 707 // 取消输入

    /**
     * 602 is the only index assigned in the 600s.
     */
    const val KY_QRCODE_CREATE = 602 // 生成二维码

    /**
     * Voice recording, playback and volume use 400 to 407.
     */
    const val KY_VOICE_START_RECORD = 400 // 开始录音
    const val KY_VOICE_STOP_RECORD = 401 // 停止录音
    const val KY_VOICE_PLAY_VOICE = 402 // 播放语音
    const val KY_VOICE_STOP_VOICE = 403 // 停止播放
    const val KY_VOICE_START_XUNFEI_RECORD = 404 // 开启讯飞语音
    const val KY_VOICE_STOP_XUNFEI_RECORD = 405 // 停止讯飞语音
    const val KY_VOICE_SET_VOLUME = 406 // 调节音量
    const val KY_VOICE_GET_VOLUME = 407 // 获取音量

    /**
     * Push registration, notifications, tags and credential queries use 300 to 308.
     */
    const val KY_NOTICE_REGNOTIFY = 300 // 注册消推送
    const val KY_NOTICE_UNREGNOTIFY = 301 // 注销推送
    const val KY_NOTICE_NOTIFYTOKEN = 302 // 获取推送token
    const val KY_NOTICE_SETNOTIFY = 303 // 发出推送
    const val KY_NOTICE_CLEANNOTIFY = 304 // 清空推送
    const val KY_NOTICE_SETTAG = 305 // 设置推送标签
    const val KY_NOTICE_DELTAG = 306 // 删除推送标签
    const val KY_NOTICE_NOTIFYAPPID = 307 // 获取appid
    const val KY_NOTICE_NOTIFYAPPKEY = 308 // 获取appkey

    /**
     * Picture indices run from 800 to 806, and 804 is not assigned.
     */
    const val KY_OBTAIN_PICTURE = 800 // 从相册或者相机获取图片并裁剪
    const val KY_CROP_PICTURE_FROM_PIXEL = 801
    const val KY_CROP_PICTURE_FROM_SCALE = 802 // 将本地图片按比例裁剪
    const val KY_ICON = 803 // 放大缩小图片
    const val KY_SCREEN_CAPTURE = 805 // 截屏
    const val KY_SAVEPICTURE = 806 // 保存图片

    /**
     * File operations use 500 to 512 with no gaps.
     */
    const val KY_FILE_MKDIR = 500 // 创建文件夹
    const val KY_FILE_RNDIR = 501 // 递归删除文件
    const val KY_FILE_CREATEFILE = 502 // 创建文件
    const val KY_FILE_LOADFILE = 503 // 读取文件
    const val KY_FILE_RMFILE = 504 // 删除文件
    const val KY_FILE_EXIST = 505 // 判断文件是否存在
    const val KY_FILE_UPLOAD = 506 // 上传文件
    const val KY_FILE_DOWNLOAD = 507 // 下载文件
    const val KY_FILE_UNZIP = 508 // 解压文件
    const val KY_FILE_COPYASSETSTOSD = 509 // 从Asset复制文件到手机
    const val KY_FILE_WRITABLEPATH = 510 // 获取uncommon可写路径
    const val KY_FILE_LENGTH = 511 // 获取文件长度
    const val KY_FILE_EXTERNALWRITABLEPATH = 512 // 获取common可写路径

    /**
     * Activity launching and resource lookup take 187 to 189, directly after the lifecycle block.
     */
    const val KY_STARTACTIVITY = 187 // 启动Activtiy
    const val KY_STARTACTIVITY_FORRESULT = 188 // 使用setResult和onActivityResult结合使用，启动Activity并获取数据
    const val KY_GETRESOURCE = 189 // 通过反射获取资源

    /**
     * Lifecycle forwarding uses 170 to 186, and 177 is not assigned; values are declared out of
     * numeric order.
     */
    const val KY_ONCREATE = 179 // 生命周期 onCreate
    const val KY_ONRESTART = 178 // 生命周期 ONRESTART
    const val KY_ONNEWINTENT = 175 // 生命周期 ONNEWINTENT
    const val KY_ONACTIVITYRESULT = 176 // 生命周期 onActivityResult()
    const val KY_ONWINDOWFOCUSCHANGED = 181 // 生命周期 onWindowFocusChanged
    const val KY_ONFOCUS = 180 // 生命周期 onFocus
    const val KY_ONDESTROY = 171 // 生命周期 onDestroy
    const val KY_ONPAUSE = 172 // 生命周期 onPause
    const val KY_ONSTART = 173 // 生命周期 onStart
    const val KY_ONSTOP = 174 // 生命周期 onStop
    const val KY_ONRESUME = 170 // 生命周期 onResume
    const val KY_ONBACKPRESSED = 182 // 生命周期 onBackPressed
    const val KY_ONCONFIGURATIONCHANGED = 183 // 生命周期 onConfigurationChanged
    const val KY_ONSAVEINSTANCESTATE = 185 // 生命周期 onSaveInstanceState
    const val KY_ONRESTOREINSTANCESTATE = 184 // 生命周期 onRestoreInstanceState
    const val KY_ONREQUESTPERMISSIONSRESULT = 186 // 生命周期 onRequestPermissionsResult


    /**
     * It shares 2013 with KY_SDK_DO_ANTI_ADDICTION_QUERY, so a when over invokeIndex cannot tell
     * the two apart, and the first branch listed for 2013 takes both.
     */
    const val KY_SDK_INIT_SUCCES = 2013
    /**
     * General SDK indices occupy 2000 to 2039, with a few more values declared near the end of
     * this object.
     */
    const val KY_SDK_INITGAME = 2000 // SDK初始化
    const val KY_SDK_SHOWLOGIN = 2001 // 显示登录页面
    const val KY_SDK_SHOWPAY = 2002 // 支付接口
    const val KY_SDK_ENTER_USERCENTER = 2003 // 进入用户中心
    const val KY_SDK_SWITCH_ACCOUNT = 2004 // 切换账号
    const val KY_SDK_SENDDATA = 2005 // 调用sdk的发送游戏数据
    const val KY_SDK_LOGINOUT = 2006 // 登出
    const val KY_SDK_LOGININFO = 2007 // 登入数据
    const val KY_SDK_CONFIRMUSERNAME = 2008 // 游戏项目名称
    const val KY_SDK_GETSDKSUFFIX = 2009 // 获取游戏的唯一标识SDK_Open_Id
    const val KY_SDK_CUSTOMEXTRADATA = 2010 // 在不同的游戏场景切换时通知SDK

    const val KY_SDK_SERVER_CHECK_LOGIN = 2011 // 上传账号与服务器进行验证
    const val KY_SDK_IS_LOGIN = 2012 // 判断是否登录
    const val KY_SDK_OPEN_GM_PAGE = 2014
    const val KY_SDK_GET_USER_AGE = 2015 // 获取用户年龄
    const val KY_SDK_OPEN_REAL_NAME_PAGE = 2016
    const val KY_SDK_CHECK_BIND_PHONE_STATE = 2017
    const val KY_SDK_OPEN_BIND_PHONE_PAGE = 2018
    const val KY_SDK_GET_CURRENT_USERID = 2019
    const val KY_SDK_SHOW_PERSON_VIEW = 2020
    const val KY_SDK_SHARE = 2021
    const val KY_SDK_GET_DEPLOY_ID = 2022
    /**
     * This pair is declared in reverse numeric order: ad init is 2025 and show is 2024.
     */
    const val KY_SDK_AD_INIT = 2025
    const val KY_SDK_SHOW_AD = 2024

    /**
     * 2026 to 2029 are not assigned here; 2030 to 2039 are all used but declared out of order.
     */
    const val KY_SDK_REWARDVIDEO_AD = 2032
    const val KY_SDK_USERAGREEMENT = 2033
    const val KY_SDK_GETCONFIG = 2034
    const val KY_SDK_SQSHARE = 2035
    const val KY_SDK_SQWEB = 2036
    const val KY_SDK_INTERACTION_AD = 2031
    const val KY_SDK_FEATURE_BBS = 2038
    const val KY_SDK_FEATURE_GIFT = 2039
    const val KY_SDK_SCREENSHOT = 2030
    const val KY_SDK_QUERYANTIADDICTION = 2037

    /**
     * The EYOU SDK block runs from 2100 to 2115, and its declarations are interrupted by one that
     * reuses 2013.
     */
    const val KY_EYOU_SDK_SERVICEINFO = 2100
    const val KY_EYOU_SDK_CHECK_CURRENCY = 2101
    const val KY_EYOU_SDK_START_FOR_GIFT = 2102
    const val KY_EYOU_SDK_OPEN_CUSTOMER_SERVICE = 2103
    const val KY_EYOU_SDK_GO_GOOGLEPLAY = 2104
    const val KY_EYOU_SDK_BINDACCOUNT = 2105
    const val KY_EYOU_SDK_GET_CONTINENTID = 2106
    const val KY_EYOU_SDK_OTHER_SHOWPAY = 2107
    const val KY_EYOU_SDK_FREE_PAY = 2108
    const val KY_EYOU_SDK_SHOWKRGIFT = 2109
    const val KY_EYOU_SDK_SHOWTVDIALOG = 2110

    const val KY_SDK_DO_ANTI_ADDICTION_QUERY = 2013

    const val KY_EYOU_SDK_OPEN_BBS = 2111

    const val KY_EYOU_SDK_OPEN_RATE = 2112

    const val KY_EYOU_SDK_OPEN_SNS = 2113

    const val KY_EYOU_SDK_GUIDE = 2114

    const val KY_EYOU_SDK_SHOW_PRE_ACTIVITY = 2115

    /**
     * The ML SDK block runs from 2200 to 2217 with no gaps.
     */
    const val KY_ML_SDK_SHOW_AD = 2200
    const val KY_ML_SDK_CLOSE_AD = 2201
    const val KY_ML_SDK_USER_CENTER = 2202
    const val KY_ML_SDK_START_REFLECT = 2203
    const val KY_ML_SDK_START_SHARE = 2204
    const val KY_ML_SDK_BIND_INVITE_CODE = 2205
    const val KY_ML_SDK_BIND_WECHAT = 2206
    const val KY_ML_SDK_OBTAIN_LAST_AD_STATUS = 2207
    const val KY_ML_SDK_AUTHENTICATION = 2208
    const val KY_ML_SDK_FEEDBACK = 2209
    const val KY_ML_SDK_GET_FULLNAME = 2210
    const val KY_ML_SDK_GET_IDCARD = 2211
    const val KY_ML_SDK_GET_PHONE_CODE = 2212
    const val KY_ML_SDK_GET_PHONE_NUMBER = 2213
    const val KY_ML_SDK_GET_OAID = 2214
    const val KY_ML_SDK_RELOAD_AD = 2215
    const val KY_ML_SDK_RELOAD_SHOW_AD = 2216
    const val KY_ML_SDK_RELOAD_CLOSE_AD = 2217

    /**
     * 2042 and 2079 stand outside the contiguous runs.
     */
    const val KY_SDK_GET_ADDITION_VLUE = 2042

    const val KY_SDK_GET_CONFIG_VLUE = 2079
    /**
     * 2023 fills the gap between KY_SDK_GET_DEPLOY_ID at 2022 and KY_SDK_SHOW_AD at 2024.
     */
    const val KY_SDK_GET_PACKAGE_ID = 2023

    /**
     * BuglyModule.Dispatcher matches this value to call AddLogData_2081, whose name carries the
     * same number, so renumbering means changing both.
     */
    const val KY_ADD_LOG_DATA = 2081
}
