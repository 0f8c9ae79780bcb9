/*
 * Tests framework codes 100–124: toasts, dialogs, back handling, wake lock, screen metrics and
 * safe area, clipboard, intents, the web page, gallery saves, vibration, permissions and
 * brightness. Most checks read what Robolectric recorded after settle(): latest toast or dialog,
 * started activities, wake locks, content-resolver inserts and vibrator time. Permission requests
 * are answered by hand through answerPermissionRequest. The notch test puts a display cutout into
 * the window's insets state by reflection and clears the orientation helper it leaves behind.
 */
package com.fenrelia

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Insets
import android.graphics.Rect
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.view.DisplayCutout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrelia.support.WebActivity
import com.fenrelia.support.base.view.EnsureTwoBtnDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.io.FileNotFoundException

class FrameworkModuleTest : GameHarness() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search for the first TextView whose text equals the label, used to click dialog
     * buttons by their text.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Answers the last permission request the way the system would, granting the given ones. */
    private fun answerPermissionRequest(vararg granted: String) {
        // Grants in the shadow application so a later permission check (code 116) sees them. It
        // then feeds the activity's result callback with one result per requested permission, in
        // request order.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*granted)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it in granted) PERMISSION_GRANTED else PERMISSION_DENIED }.toIntArray())
    }

    @Test
    fun toast() {
        assertEquals("", call(100, "hello"))
        settle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun confirmDialogAnswersTheButtonPressed() {
        // The answer names the label of the button pressed together with the dialog's tag.
        assertEquals("true", call(101, """{"title":"T","msg":"M","tag":"t1","cancel":"No","confirm":"Yes"}"""))
        settle()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Yes")!!.performClick()
        assertEquals("""{"tip":"Yes","tag":"t1"}""", answer(101))
        // With only a tag, the cancel button falls back to the label "取消". answers accumulate, so
        // this second dialog's answer is at index 1.
        call(101, """{"tag":"t2"}""")
        settle()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("取消")!!.performClick()
        assertEquals("""{"tip":"取消","tag":"t2"}""", answers(101)[1])
        assertEquals("false", call(101, "not json"))
        // Built directly with null listeners, so clicking must simply do nothing rather than
        // throw.
        val bare = EnsureTwoBtnDialog(activity, "n", "Left", "Right", null, null, true, null).apply { show() }
        bare.window!!.decorView.withText("Left")!!.performClick() // no callback: the tap is ignored
    }

    @Test
    fun backAsksTheChannelsExitDialogAndThePlayerStays() {
        // Back shows the channel's exit dialog, logged as "showExitDailog". It neither finishes
        // the activity nor sends any answer.
        assertEquals("", call(103))
        settle()
        assertTrue(ShadowLog.getLogsForTag("SQwanCore").any { it.msg == "showExitDailog" })
        assertFalse(activity.isFinishing)
        assertTrue(answers(103).isEmpty())
    }

    @Test
    fun wakeLockIsTakenAndReleased() {
        // 104 acquires the latest wake lock and 105 must release that same lock.
        call(104)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        call(105)
        assertFalse(lock.isHeld)
    }

    @Test
    fun screenInfoAndOrientation() {
        val m = activity.resources.displayMetrics
        // Answers width,height,density with six decimals,densityDpi and a trailing 0.
        assertEquals("${m.widthPixels},${m.heightPixels},1.000000,${m.densityDpi},0", call(107))
        // 110 applies a numeric orientation and echoes it back. Empty or non-numeric input answers
        // "false".
        assertEquals("0", call(110, "0"))
        assertEquals(0, activity.requestedOrientation)
        assertEquals("false", call(110, ""))
        assertEquals("false", call(110, "left"))
    }

    @Test
    fun safeAreaOnANotchedScreen() {
        // Robolectric's window manager gives no window a cutout (ShadowDisplay.setDisplayCutout does
        // not reach the window insets), so one is put into the window's insets state.
        val decor = activity.window.decorView
        // Walks decor view, then ViewRootImpl, then its insets controller, then the InsetsState by
        // method name, since these are not public API.
        val state = listOf("getViewRootImpl", "getInsetsController", "getState")
            .fold<String, Any>(decor) { o, m -> ReflectionHelpers.callInstanceMethod(o, m) }
        // An 80-pixel cutout along the top edge. requestApplyInsets plus settle lets the views
        // receive the new insets before 115 is called.
        ReflectionHelpers.callInstanceMethod<Any>(state, "setDisplayCutout", ClassParameter.from(
            DisplayCutout::class.java, DisplayCutout(Insets.of(0, 80, 0, 0), null, Rect(100, 0, 220, 80), null, null)))
        decor.requestApplyInsets()
        settle()
        try {
            assertEquals("true", call(115))
            val area = JSONObject(answer(115))
            // Only the top inset is 80, and direction reads "1". width must equal the screen width
            // in pixels.
            assertEquals(listOf("80", "0", "0", "0", "1"), listOf("top", "bottom", "left", "right", "direction").map(area::getString))
            assertEquals(activity.resources.displayMetrics.widthPixels.toString(), area.getString("width"))
        } finally {
            // Code 115 leaves an orientation helper in a static field. It is stopped and cleared
            // so later tests start without it.
            FrameworkModule.mOrientationHelper?.stop()
            FrameworkModule.mOrientationHelper = null
        }
    }

    @Test
    fun clipboard() {
        // The clipboard keeps only the last text set.
        call(108, "first")
        call(108, "second")
        assertEquals("second", call(109))
    }

    @Test
    fun browserAndSettingsIntents() {
        call(111, "https://example.com/a")
        settle()
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://example.com/a", browse.dataString)
        // An empty URL must start no activity at all.
        call(111, "")
        settle()
        assertNull(shadowOf(activity).nextStartedActivity)
        call(124, Settings.ACTION_WIFI_SETTINGS)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // From here, starting an intent no activity can handle throws, and code 124 must turn that
        // into "false".
        shadowOf(activity.application).checkActivities(true)
        assertEquals("false", call(124, "com.example.NO_SUCH_SETTINGS"))
    }

    @Test
    fun webPageOpensWithNavigationLoadingAndErrorCover() {
        // The intent is replayed into a real WebActivity to check orientation, the loaded URL and
        // the navigation bar.
        assertEquals("true", call(123, """{"url":"https://example.com/","state":"1"}"""))
        settle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        settle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.requestedOrientation)
        val view = web.exWebView
        assertEquals("https://example.com/", shadowOf(view.webView).lastLoadedUrl)
        for (button in listOf(view.ivClose, view.ivRefresh, view.ivNext, view.ivBack)) {
            // Every navigation button must sit inside navigationBar somewhere up its parent chain.
            assertTrue(generateSequence<View>(button) { it.parent as? View }.contains<View?>(view.navigationBar))
        }
        val client = shadowOf(view.webView).webViewClient
        // The WebView client callbacks are driven directly. Page start shows the loading spinner,
        // a load error shows the cover and error tips, and close finishes the activity.
        client.onPageStarted(view.webView, "https://example.com/", null)
        assertEquals(View.VISIBLE, view.ivLoading!!.visibility)
        @Suppress("DEPRECATION")
        client.onReceivedError(view.webView, -2, "offline", "https://example.com/")
        assertEquals(View.VISIBLE, view.coverView!!.visibility)
        assertEquals(View.VISIBLE, view.errTipsView!!.visibility)
        view.ivClose!!.performClick()
        assertTrue(web.isFinishing)
        // Input that is not JSON answers "false".
        assertEquals("false", call(123, "url"))
    }

    @Test
    fun imageIsSavedToTheGalleryAsJpg() {
        val src = File(activity.cacheDir, "shot.png")
        src.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The target is named .png but must be stored as "shot.jpg" in MediaStore's external
        // images.
        assertEquals("true", call(112, """{"src":"$src","tar":"shot.png"}"""))
        val resolver = shadowOf(activity.contentResolver)
        val end = System.currentTimeMillis() + 5000
        // The save runs in the background, so both polling loops share one 5-second deadline and
        // settle between tries.
        while (resolver.insertStatements.isEmpty() && System.currentTimeMillis() < end) settle()
        val saved = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("shot.jpg", saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        var width: Int? = null // read back until the background save has written the 4x4 image
        while (width != 4 && System.currentTimeMillis() < end) {
            settle()
            activity.contentResolver.query(saved.uri, arrayOf(MediaStore.MediaColumns._ID),
                "${MediaStore.MediaColumns.DISPLAY_NAME}=?", arrayOf("shot.jpg"), null)?.use {
                // The row can exist before its file does, so FileNotFoundException is swallowed
                // and the read is retried.
                if (it.moveToFirst()) try {
                    width = activity.contentResolver
                        .openInputStream(ContentUris.withAppendedId(saved.uri, it.getLong(0)))!!.use(BitmapFactory::decodeStream)?.width
                } catch (e: FileNotFoundException) {
                    // the row is there before the background save creates its file
                }
            }
        }
        assertEquals(4, width)
        // A missing source answers "file not exists"; JSON without fields answers "false".
        assertEquals("file not exists", call(112, """{"src":"${src}.gone","tar":"x"}"""))
        assertEquals("false", call(112, "{}"))
    }

    @Test
    fun vibrate() {
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        // Seconds are converted to milliseconds: "1.5" becomes 1500 and empty falls back to 500.
        // "long" yields an error answer and leaves the vibrator at its previous 500.
        call(113, "1.5")
        assertEquals(1500, vibrator.milliseconds)
        call(113, "")
        assertEquals(500, vibrator.milliseconds)
        call(113, "long")
        assertTrue(answer(113).contains("传入不正确的震动时间"))
        assertEquals(500, vibrator.milliseconds)
    }

    @Test
    fun permissionsCheckSettingsAndRequest() {
        // Neither permission is granted yet, and an empty list is refused.
        assertEquals("false", call(116, "$CAMERA|$RECORD_AUDIO"))
        assertEquals("false", call(116, ""))
        // 121 opens the app's details settings through the application rather than the activity.
        assertEquals("true", call(121))
        assertEquals("", answer(121))
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        // 122 requests the "|"-joined permissions. The answer lists the granted ones joined the
        // same way.
        assertEquals("true", call(122, """{"permission":"$CAMERA|$RECORD_AUDIO"}"""))
        answerPermissionRequest(CAMERA, RECORD_AUDIO)
        assertEquals("$CAMERA|$RECORD_AUDIO", JSONObject(answer(122)).getString("grantedPermission"))
        assertEquals("true", call(116, "$CAMERA|$RECORD_AUDIO"))
    }

    @Test
    fun refusedPermissionIsReported() {
        call(122, """{"permission":"$CAMERA|$RECORD_AUDIO"}""")
        // Only RECORD_AUDIO is granted, so CAMERA must come back as refusedPermission.
        answerPermissionRequest(RECORD_AUDIO)
        val result = JSONObject(answer(122))
        assertEquals(RECORD_AUDIO, result.getString("grantedPermission"))
        assertEquals(CAMERA, result.getString("refusedPermission"))
    }

    @Test
    fun brightness() {
        // System brightness 51/255 reads "0.2". Setting the window to 0.6 then reads 0.6×255 =
        // 153. Values outside 0–1, empty and non-numeric are refused.
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 51)
        assertEquals("0.2", call(118))
        assertEquals("true", call(119, "0.6"))
        assertEquals(0.6f, activity.window.attributes.screenBrightness, 0.01f)
        assertEquals("153", call(120))
        assertEquals("false", call(119, "1.5"))
        assertEquals("false", call(119, "-0.1"))
        assertEquals("false", call(119, ""))
        assertEquals("false", call(119, "bright"))
    }

    @Test
    fun retiredCodes() {
        // 106 and 114 answer empty, and 117 answers "false" even with a valid permission.
        assertEquals("", call(106))
        assertEquals("", call(114))
        assertEquals("false", call(117, """{"permission":"$CAMERA"}"""))
    }
}
