/*
 * Holds one lazily created SDK entry point that loads the real implementation in the background
 * and forwards calls to it. initSdk adds shell settings to the caller's parameters. From the IDLE
 * state it starts a thread that gets an ISdk from Preloader and calls its init. The internal
 * receiver handles events 201, 202 and 203: it moves state to INIT_SUCC or back to IDLE, hides the
 * loading overlay, and republishes outcomes to listeners as events 1 and 2. login, pay,
 * submitRoleData, logout, exit and execute each check for a non-null activity and a finished init,
 * then pass a new SDKParams tagged with a function name to the loaded ISdk.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.ShellConfig;
import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.even.BaseReceiver;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.SdkPrivacyManager;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.log.LogCollector;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.log.SdkStats;
import cn.uc.gamesdk.preload.Preloader;
import cn.uc.gamesdk.ui.LoadingOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  SDK Singleton
 *
 */
public class UCGameSdk {
    /**
     * Shell version given to ShellConfig and Logger, and put into the init parameters under the
     * key "ve".
     */
    private static final String VERSION = "9.1.9";

    // Event Prefix starts
    private static final int EVENT_PREFIX = 100;

    private static final String TAG = UCGameSdk.class.getSimpleName();

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on the first defaultSdk
     * call, and class loading makes that creation thread-safe.
     */
    private static class SdkHolder {
        static final UCGameSdk instance = new UCGameSdk();
    }

    public static final UCGameSdk defaultSdk() {
        return SdkHolder.instance;
    }

    /**
     * Set when the class loads and overwritten at the start of each initSdk call; the value goes
     * into the parameters as initStartTime and to SdkStats.
     */
    private static Long initStartTime = System.currentTimeMillis();

    /**
     * Written on the preload thread and read on caller threads, hence volatile; null until preload
     * succeeds, and null again after event 202.
     */
    private volatile ISdk sdk;
    /**
     * Drives initSdk: IDLE starts a load, INIT_ING drops repeat calls, INIT_SUCC replays the
     * success event.
     */
    private volatile InitState state;
    /**
     * Created by showOverlay and cleared by hideOverlay; null while no loading screen is pending
     * or shown.
     */
    private LoadingOverlay overlay;

    private enum InitState {
        IDLE,
        INIT_ING,
        INIT_SUCC
    }

    private BaseReceiver receiver;
    /**
     * Synchronized wrapper, so each add and remove from registerSDKEventReceiver and
     * unregisterSDKEventReceiver is atomic.
     */
    private List<SDKEventReceiver> receivers;

    private UCGameSdk() {
        sdk = null;
        state = InitState.IDLE;
        receiver = new BaseReceiver() {

            // Event 201 ends init: the overlay goes, state becomes INIT_SUCC so checkInitialized
            // passes, and listeners get event 1 with the same message.
            @Subscribe(event = 201)
            void onInitSuccess(String message) {
                hideOverlay();
                state = InitState.INIT_SUCC;
                EventPublisher.instance().publish(1, message);
                SdkStats.onInitSuccess();
            }

            // Event 202 drops the loaded SDK and returns state to IDLE, so a later initSdk loads
            // again; listeners get event 2.
            @Subscribe(event = 202)
            void onSdkExit(String message) {
                hideOverlay();
                sdk = null;
                state = InitState.IDLE;
                EventPublisher.instance().publish(2, message);
                SdkStats.onInitFailed();
            }

            // Event 203 only removes the loading screen and leaves state unchanged.
            @Subscribe(event = 203)
            void onOverlayClosed(String message) {
                hideOverlay();
            }

        };
        receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
        // Registered in the constructor, so the 201/202/203 handlers are in place before any
        // initSdk call can start a load.
        EventPublisher.instance().register(receiver);

        // register the shell version
        ShellConfig.setVersion(VERSION);
    }

    /**
     * Add a SDK Event Listener
     *
     * @param receiver SDK Event Listener
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // Null listeners are ignored; a listener is both kept in receivers and subscribed to
        // EventPublisher.
        if (null != receiver) {
            this.receivers.add(receiver);
            EventPublisher.instance().register(receiver);
        }
    }

    /**
     * Remove a SDK Event Listener
     *
     * @param receiver SDK Event Listener
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        // Removes the listener from the local list and calls detach on the receiver itself, not
        // through EventPublisher.
        if (null != receiver) {
            this.receivers.remove(receiver);
            receiver.detach();
        }
    }

    /**
     * Initialize SDK, showing a default loading screen
     *
     * @param activity activity
     * @param params   SDK parameter
     * @throws AliLackActivityException
     */
    public void initSdk(final Activity activity, SDKParams params)
            throws AliLackActivityException {
        initSdk(activity, params, true);
    }

    /**
     * Initialize SDK
     *
     * @param activity         activity
     * @param params           SDK parameter
     * @param useDefaultScreen show default loading screen
     * @throws AliLackActivityException
     */
    public void initSdk(final Activity activity, final SDKParams params,
                        final boolean useDefaultScreen) throws AliLackActivityException {
        if (!checkActivity(activity)) {
            return;
        }

        // Context, logger, start time and game parameters are set up on every call, even when
        // state then makes the call do nothing.
        ShellContext.attach(activity);
        Logger.init(activity, VERSION);
        Logger.info(TAG, "initSdk", "进入SDK初始化");
        initStartTime = System.currentTimeMillis();
        // The shell keys below are added to p, a new SDKParams built from params, and p is what
        // sdk.init receives.
        final SDKParams p = new SDKParams(params);
        p.put("sdk_product_name", "ucgamesdk");
        p.put("sdk_module_name", "cn.uc.gamesdk.loader");
        // set util
        p.put("sdk_log_collect", LogCollector.getInstance());
        p.put("sdk_prefix_event", EVENT_PREFIX);
        // set ve
        p.put("ve", VERSION);
        // set game start time
        p.put("initStartTime", initStartTime);
        // set game debug param
        boolean debug = p.get("debugMode", false);
        // debugMode defaults to false and gameParams to an empty ParamInfo; both are stored in the
        // GameParams singleton before loading starts.
        ParamInfo paramInfo = p.get("gameParams", new ParamInfo());
        GameParams.INSTANCE.setDebug(debug).setGameParams(paramInfo);

        SdkStats.onInitStart(initStartTime);

        switch (state) {
            case IDLE:
                Logger.info(TAG, "initSdk", "进入SDK初始化");
                // Set before the thread starts, so a second initSdk call made meanwhile takes the
                // INIT_ING branch.
                state = InitState.INIT_ING;
                Logger.debug(TAG, "init", "Sdk壳端版本号:" + VERSION);

                // Initialize in background and load module
                new Thread(new Runnable() {
                    public void run() {
                        Logger.info(TAG, "initSdk", "开始预加载...");

                        SdkStats.onPreloadStart();
                        // Preloading runs on this background thread, not the caller's; a null
                        // result counts as failure.
                        sdk = Preloader.getInstance().load(activity.getApplication());

                        if (null != sdk) {
                            SdkStats.onPreloadSuccess();

                            // The overlay is shown only after preload succeeds and before
                            // sdk.init; event 201, 202 or 203 hides it.
                            if (useDefaultScreen && activity instanceof Activity) {
                                showOverlay(activity);
                            }

                            Logger.info(TAG, "initSdk", "业务初始化开始...");
                            // State stays INIT_ING after this call; only event 201 moves it to
                            // INIT_SUCC.
                            sdk.init(activity, p);
                            Logger.info(TAG, "initSdk", "业务初始化结束");
                        } else {
                            Logger.info(TAG, "initSdk", "预加载失败");
                            SdkStats.onInitInterrupted("preloader");
                            // On preload failure listeners get event 2, and state returns to IDLE
                            // so initSdk can be retried.
                            EventPublisher.instance().publish(2, "初始化失败");
                            state = InitState.IDLE;
                        }
                    }
                }).start();
                break;
            // Already initialized: nothing is reloaded, and the success event is published to
            // listeners again.
            case INIT_SUCC:
                Logger.info(TAG, "initSdk", "SDK初始化成功");
                SdkStats.onInitSuccess();
                EventPublisher.instance().publish(1, "初始化成功");
                break;
            // Load in progress: the call is dropped and recorded as interrupted, and no event is
            // published.
            case INIT_ING:
                Logger.info(TAG, "initSdk", "SDK正在初始化");
                SdkStats.onInitInterrupted("initing");
                return;
        }
    }

    /**
     * Show a default loading screen
     *
     * @param activity
     */
    private void showOverlay(final Activity activity) {
        if (null == activity) {
            return;
        }

        // The field is set before the UI post, and the runnable re-reads it; if hideOverlay has
        // cleared it in between, nothing is shown.
        overlay = new LoadingOverlay();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingOverlay current = overlay;
                if (null != current) {
                    current.show(activity);
                }
            }
        });
    }

    /**
     * Remove loading screen
     */
    private void hideOverlay() {
        // Reads and clears the field first, so a second call, or a still-pending show runnable,
        // finds null.
        LoadingOverlay temp = overlay;
        overlay = null;
        if (null != temp) {
            temp.dismiss();
        }
    }

    /**
     * login
     *
     * @param activity activity
     * @param params   SDK parameters
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void login(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        // Both checks throw instead of returning false, so sdk is reached only with a non-null
        // activity and INIT_SUCC state.
        if (checkActivity(activity) && checkInitialized()) {
            SDKParams sdkParams = new SDKParams(params);
            sdkParams.setFunction("login");
            sdk.execute(activity, sdkParams);
        }
    }

    /**
     * Pay
     *
     * @param activity activity
     * @param params   SDK parameters
     * @throws IllegalArgumentException
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void pay(Activity activity, SDKParams params)
            throws IllegalArgumentException, AliLackActivityException,
            AliNotInitException {
        if (checkActivity(activity) && checkInitialized()) {
            // Unlike login, pay rejects null or empty params with IllegalArgumentException, after
            // the activity and init checks.
            if (params == null || params.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }

            SDKParams sdkParams = new SDKParams(params);
            sdkParams.setFunction("pay");
            sdk.execute(activity, sdkParams);
        }
    }

    /**
     * Submit role data
     *
     * @param activity activity
     * @param params   SDK parameters
     * @throws IllegalArgumentException
     * @throws AliNotInitException
     * @throws AliLackActivityException
     */
    public void submitRoleData(Activity activity, SDKParams params)
            throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        if (checkActivity(activity) && checkInitialized()) {
            if (params == null || params.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }

            SDKParams sdkParams = new SDKParams(params);
            // The loaded SDK receives the function name; role data goes under submit_extend_data.
            sdkParams.setFunction("submit_extend_data");
            sdk.execute(activity, sdkParams);
        }
    }

    /**
     * Logout
     *
     * @param a
     * @param params
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void logout(Activity a, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(a) && checkInitialized()) {
            SDKParams sdkParams = new SDKParams(params);
            sdkParams.setFunction("logout");
            sdk.execute(a, sdkParams);
        }
    }

    /**
     * Quit
     *
     * @param a
     * @param params
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void exit(Activity a, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(a) && checkInitialized()) {
            SDKParams sdkParams = new SDKParams(params);
            sdkParams.setFunction("exit_sdk");
            sdk.execute(a, sdkParams);
        }
    }

    /**
     * Native service call
     *
     * @param unityActivity
     * @param params        parameter key: 'action' is required
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void execute(Activity unityActivity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(unityActivity) && checkInitialized()) {
            if (params == null || params.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }

            // The action key is required and must be non-empty; when it is missing, the default ""
            // fails this check.
            if (TextUtils.isEmpty(params.get("action", ""))) {
                throw new IllegalArgumentException("action不能为空");
            }
            SDKParams sdkParams = new SDKParams(params);
            sdkParams.setFunction("exec_native_service");
            sdk.execute(unityActivity, sdkParams);
        }
    }

    private boolean checkActivity(Activity activity)
            throws AliLackActivityException {
        if (null == activity) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    private boolean checkInitialized() throws AliNotInitException {
        // Needs both a loaded sdk and INIT_SUCC; during business init, sdk is already non-null
        // while state is still INIT_ING.
        if (sdk == null || state != InitState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }

    /**
     * 自定义隐私授权管理器
     *
     * @param privacyManager
     * @throws AliNotInitException
     */
    public void setPrivacyManager(SdkPrivacyManager privacyManager) throws AliNotInitException {
        // Allowed before init and during loading, rejected once init has succeeded; the manager is
        // stored in ShellConfig, not passed to sdk.
        if (sdk != null && state == InitState.INIT_SUCC) {
            throw new IllegalArgumentException("不可以在初始化之后调用");
        }
        ShellConfig.setPrivacyManager(privacyManager);
    }
}
