/*
 * Exercises PermissionUtils' flow for one microphone permission on a plain activity: a tips dialog
 * before the system prompt, the prompt's result forwarded through onRequestPermissionsResult, and,
 * after a denial taken as permanent, a settings dialog that opens the app's details page and is
 * settled in onActivityResult. Each outcome lands in results as "ok" or "fail", so tests compare
 * that list. Dialogs are found through ShadowAlertDialog and their buttons pressed directly, with
 * the main looper idled after each step.
 */
package com.fenrelia.support.base.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.provider.Settings
import com.fenrelia.support.base.utils.PermissionUtils.GotoSettingUIParam
import com.fenrelia.support.base.utils.PermissionUtils.RequestPermissionParam
import com.fenrelia.support.base.utils.PermissionUtils.TipsUIParam
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {

    private val perm = Manifest.permission.RECORD_AUDIO
    private val code = 7
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val results = mutableListOf<String>()
    /**
     * One param object serves every request, so the same callback adds to results across repeated
     * requests in a test.
     */
    private val param = RequestPermissionParam(code, perm, object : PermissionUtils.RequestPermissionResultCallback {
        override fun onSuccess() { results += "ok" }
        override fun onFailure() { results += "fail" }
    }, TipsUIParam("need the mic"), GotoSettingUIParam("enable it", "mic", null, true))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the most recently shown dialog, so after a press that opens another dialog this is
     * the new one.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        // Idling after each click runs anything the click posted before the next check.
        idle()
    }

    /** Asks through the tips dialog and answers the system prompt as the activity would forward it. */
    private fun askAndAnswer(granted: Boolean) {
        PermissionUtils.requestPermission(activity, param)
        idle()
        press(BUTTON_POSITIVE)
        // The request must carry the param's code and exactly the one permission, and the result
        // is forwarded with those same values.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(code, asked.requestCode)
        assertArrayEquals(arrayOf(perm), asked.requestedPermissions)
        // Granting in the shadow application makes later checks see the permission as held.
        if (granted) shadowOf(activity.application).grantPermissions(perm)
        val result = if (granted) PERMISSION_GRANTED else PERMISSION_DENIED
        PermissionUtils.onRequestPermissionsResult(activity, code, asked.requestedPermissions, intArrayOf(result))
        idle()
    }

    @Test
    fun tipsThenPromptGrantsAndAHeldPermissionSucceedsAtOnce() {
        PermissionUtils.requestPermission(activity, param)
        idle()
        // Dismissing this first tips dialog records nothing; results stay empty until the prompt
        // is answered.
        assertEquals("need the mic", shadowOf(dialog()).title)
        dialog().dismiss()
        askAndAnswer(granted = true)
        assertEquals(listOf("ok"), results)
        // The second request succeeds at once, with no dialog and no idle, since the permission is
        // now held.
        PermissionUtils.requestPermission(activity, param)
        assertEquals(listOf("ok", "ok"), results)
    }

    @Test
    fun noActivityBackingOutAndADenialFail() {
        // Three failures are expected here: the null activity, the cancelled tips dialog, and the
        // denial that follows.
        PermissionUtils.requestPermission(null, param)
        PermissionUtils.requestPermission(activity, param)
        idle()
        dialog().cancel()
        idle()
        // With the rationale flag set, the denial is one the user may still be asked about again,
        // so it ends in a failure at once instead of a settings dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(perm, true)
        askAndAnswer(granted = false)
        assertEquals(listOf("fail", "fail", "fail"), results)
    }

    /** Denied for good: the settings dialog sends the player to the app's settings page. */
    private fun detourToSettings(): Int {
        // Without the rationale flag, a denial leads to the settings dialog carrying the
        // configured message.
        askAndAnswer(granted = false)
        assertEquals("enable it", shadowOf(dialog()).message)
        press(BUTTON_POSITIVE)
        // The returned request code is the one onActivityResult must be called with to end the
        // detour.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        assertEquals("package:${activity.packageName}", started.intent.dataString)
        return started.requestCode
    }

    @Test
    fun grantingInSettingsSucceeds() {
        val settingsCode = detourToSettings()
        shadowOf(activity.application).grantPermissions(perm)
        // The result code is RESULT_CANCELED even here, so the outcome follows the permission
        // check, not the result code.
        PermissionUtils.onActivityResult(activity, settingsCode, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("ok"), results)
    }

    @Test
    fun refusingAtTheSettingsStepFails() {
        PermissionUtils.onActivityResult(activity, detourToSettings(), Activity.RESULT_CANCELED, null)
        assertEquals("back from settings without it", listOf("fail"), results)
        askAndAnswer(granted = false)
        // Declining the settings dialog adds the second failure.
        press(BUTTON_NEGATIVE)
        assertEquals("settings dialog declined", listOf("fail", "fail"), results)
    }
}
