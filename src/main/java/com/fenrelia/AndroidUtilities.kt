/*
 * Gathers Android helpers used across the app: posting work to the main thread or to a fixed
 * background pool, saving a bitmap into the shared Pictures collection, running a short vibration,
 * and relaunching the app. The main-thread handler and the thread pool are single instances held
 * by this object, so every caller shares them. Image saving writes to a file path below Android 10
 * and inserts a MediaStore row from Android 10 on.
 */
package com.fenrelia

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.MediaStore

import com.fenrelia.global.AppGlobals

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AndroidUtilities {

    @JvmStatic
    fun runOnUIThread(runnable: Runnable, delay: Long = 0) {
        // A zero delay still queues the runnable at the end of the main looper's queue rather than
        // running it inline, so it never executes before this call returns, even when called from
        // the main thread.
        if (delay == 0L) {
            handler.post(runnable)
        } else {
            handler.postDelayed(runnable, delay)
        }
    }

    @JvmStatic
    fun cancelRunOnUIThread(runnable: Runnable) {
        // Only matches the same Runnable object that was passed to runOnUIThread, and only while
        // it is still waiting in the queue; one that is already running is not interrupted.
        handler.removeCallbacks(runnable)
    }

    @JvmStatic
    fun runOnNonUiThread(command: Runnable) {
        // Tasks wait in the queue when every pool thread is busy; the pool size is the processor
        // count read once when this object is first used, e.g. 8 threads on an 8-core device.
        sdkThreadPool.execute(command)
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 按CPU核数固定大小的线程池,执行后台任务
     */
    private var sdkThreadPool: ExecutorService =
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun saveImageToGallery(context: Context, bmp: Bitmap, filename: String): Boolean {
        try {
            // 首先保存图片

            // 其次把文件插入到系统图库
            val ios: OutputStream?
            val useCustomSave = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            // The path is built on every version, but below Android 10 it is both the write target
            // and the URI sent to the media scanner.
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString(), filename
            )
            if (useCustomSave) {
                // Below Android 10 the JPEG goes straight into the public Pictures directory; an
                // IOException from opening the file is caught below and gives false.
                ios = FileOutputStream(file)
            } else {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                )
                // From Android 10 on, a MediaStore row is inserted under Pictures with the given
                // display name, and its content URI is opened for writing; a null URI or stream
                // returns false before any compression.
                ios = context.contentResolver?.let { resolver ->
                    val insertUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                    resolver.openOutputStream(insertUri) ?: return false
                }
            }
            // use closes the stream after compression whether compress returns or throws; quality
            // 60 is fixed, and the method's result is compress's own success flag.
            val compressSuccess = ios.use { bmp.compress(Bitmap.CompressFormat.JPEG, 60, it!!) }

            // 最后通知图库更新
            if (useCustomSave) {
                // Only the direct-file path sends the scanner broadcast, because a MediaStore
                // insert already registers the image with the gallery.
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)
                    )
                )
            }
            return compressSuccess
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 震动vibrateDuration毫秒
     *
     */
    fun vibrator(vibrateDuration: Long) {
        (AppGlobals.application
            ?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(vibrateDuration)
    }

    /**
     * Finishes this activity right after scheduling, so the alarm's launch intent arrives once the
     * current screen is closing.
     */
    fun restartMyApp(activity: Activity) {
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The RTC alarm fires about 100 ms later with the launch intent and does not wake the
        // device. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0;
        // FLAG_IMMUTABLE is required from Android 12 on.
        alarmManager.set(
            AlarmManager.RTC,
            System.currentTimeMillis() + 100,
            PendingIntent.getActivity(
                activity, 0,
                activity.baseContext.packageManager
                    .getLaunchIntentForPackage(activity.baseContext.packageName),
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        activity.finish()
    }

    /**
     * Starts the launch activity again in the same process; CLEAR_TOP removes activities above an
     * existing instance of it in the task, and this activity is not finished here.
     */
    fun restartMyAppSoft(activity: Activity) {
        val intent = activity.baseContext.packageManager
            .getLaunchIntentForPackage(activity.baseContext.packageName)
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }
}
