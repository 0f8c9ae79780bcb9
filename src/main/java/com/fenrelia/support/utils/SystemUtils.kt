package com.fenrelia.support.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.PowerManager
import com.fenrelia.AndroidUtilities
import com.fenrelia.FenreliaSdk
import java.io.File
import java.io.FileOutputStream

/**
 * 用于封装一些不是ActivityUtils的系统操作
 */
object SystemUtils {
    private val context: Context
        get() = FenreliaSdk.getApplicationContext()

    private var mWakeLock: PowerManager.WakeLock? = null
    fun releaseLock() {
        if (mWakeLock != null) {
            mWakeLock!!.release()
            mWakeLock = null
        }
    }

    fun startLock() {
        // Only one lock is held. Repeated calls do nothing until releaseLock clears it.
        if (mWakeLock == null) {
            val mPowerMan = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // The lock keeps the screen on and bright, and it is held with no timeout until
            // releaseLock.
            mWakeLock = mPowerMan.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, context.packageName)
                .apply {
                    acquire()
                }

        }
    }

    private var _clip: ClipboardManager? = null
    private fun clip(): ClipboardManager? {
        if (null == _clip) _clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        return _clip
    }

    fun setClipBoard(value: String?): String {
        value?.let {
            LogUtils.i("#setClipBoard, value:$value")
            // The write is posted to the UI thread, so this returns "" before the clipboard
            // changes.
            AndroidUtilities.runOnUIThread({
                val clipData = ClipData.newPlainText("text", it)
                clip()?.setPrimaryClip(clipData)
            })
        }
        return ""
    }

    fun getClipBoard(): String {
        val clipboard = clip()!!
        val item = clipboard.primaryClip?.getItemAt(0)
        // An empty clipboard or an item without text gives "".
        return item?.text?.toString().orEmpty()
    }

    fun saveBitmap(bmp: Bitmap, filename: String, paths: Array<String>): File? {
        var result: File? = null
        // Paths are tried in order, and the first successful write ends the loop.
        for (path in paths) {
            try {
                val imageFile = File(path, "$filename.png")
                imageFile.parentFile?.mkdirs()
                // use closes the stream even when compress or flush throws; a false compress is a
                // failed write too.
                FileOutputStream(imageFile).use { fileOutputStream ->
                    check(bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) { "compress failed" }
                    fileOutputStream.flush()
                }
                // result is set only after a write succeeds, so it stays null if every path fails.
                result = imageFile
            } catch (e: Exception) {
                LogUtils.e("保存图片失败:$path,${e.message}")
                //执行如果此路径报错,继续尝试下一个路径
                continue
            }
            break
        }
        //broadcast to media scan
        if (result != null) try {
            // The media scan is requested only for a written file.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(result)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            LogUtils.e("刷新相册失败:${e.message}")
        }
        return result
    }
}
