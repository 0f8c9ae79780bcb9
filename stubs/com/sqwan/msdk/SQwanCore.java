// Stand-in for the channel SDK (sign-in and billing): init needs an activity and an app key, login
// and account changes always succeed with a new token, pay answers unpaid, the exit dialog answers
// that the player stays, and the role, agreement and lifecycle calls only log.
package com.sqwan.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sqwan.msdk.api.SQResultListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class SQwanCore {

    private static final String TAG = "SQwanCore";
    private static final SQwanCore INSTANCE = new SQwanCore();

    private SQResultListener switchAccountListener;
    private SQResultListener backToGameLoginListener;

    private SQwanCore() {
    }

    public static SQwanCore getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appKey, SQResultListener listener) {
        Log.i(TAG, "init appKey=" + appKey);
        if (activity != null && !TextUtils.isEmpty(appKey)) {
            listener.onSuccess(new Bundle());
        } else {
            listener.onFailture(1, "init failed: activity or app key missing");
        }
    }

    /**
     * Stored but never called in this stub, so no account switch or return to login is ever
     * reported.
     */
    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    /**
     * Answers success at once with a new random token and a gid and pid of "1", without the
     * sign-in screen the channel SDK shows.
     */
    public void login(Activity activity, SQResultListener listener) {
        Log.i(TAG, "login");
        listener.onSuccess(loginBundle());
    }

    public void changeAccount(Activity activity, SQResultListener listener) {
        Log.i(TAG, "changeAccount");
        listener.onSuccess(loginBundle());
    }

    private Bundle loginBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("token", UUID.randomUUID().toString());
        bundle.putString("gid", "1");
        bundle.putString("pid", "1");
        return bundle;
    }

    /**
     * Never charges: every payment answers failure 2, "unpaid", without the channel's payment
     * screen.
     */
    public void pay(Activity activity, String orderId, String productName, String currency,
                    String serverId, String serverName, String productId, String roleId,
                    String roleName, int roleLevel, float money, int rate,
                    SQResultListener listener) {
        Log.i(TAG, "pay order=" + orderId + " product=" + productId + " money=" + money);
        listener.onFailture(2, "unpaid");
    }

    /**
     * No exit dialog is shown; the listener always gets failure 3 at once.
     */
    public void showExitDailog(Activity activity, SQResultListener listener) {
        Log.i(TAG, "showExitDailog");
        listener.onFailture(3, "player stays");
    }

    public void performFeature(Activity activity, String feature, String data,
                               SQResultListener listener) {
        Log.i(TAG, "performFeature " + feature + " " + data);
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }

    public void showUAgreement(Activity activity) {
        Log.i(TAG, "showUAgreement");
    }

    public void creatRoleInfo(HashMap<String, String> info) {
        Log.i(TAG, "creatRoleInfo " + info);
    }

    public void submitRoleInfo(HashMap<String, String> info) {
        Log.i(TAG, "submitRoleInfo " + info);
    }

    public void upgradeRoleInfo(HashMap<String, String> info) {
        Log.i(TAG, "upgradeRoleInfo " + info);
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig);
    }

    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    public void startActivity(Intent intent) {
        Log.i(TAG, "startActivity " + intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        Log.i(TAG, "startActivityForResult " + intent + " " + requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged " + hasFocus);
    }
}
