/*
 * Exposes voice recording and playback through an index-based dispatcher that other modules call
 * with a string payload. Dispatcher.invoke maps each Ifindex constant to one method below, turning
 * a null payload into an empty string and creating a DefaultInvokeCallback for the two operations
 * whose outcome arrives later. Every method hands the work to VoiceUtils; apart from the
 * empty-path check in PlayVoice_0402, the recording and playback methods return success at once,
 * and any later result reaches the caller only through the callback.
 */
package com.fenrelia.voice

import android.app.Application
import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.voice.model.StopRecordModel
import com.fenrelia.voice.utils.VoiceUtils
import java.io.File

object VoiceManager : IModuleInterfaceRoot {


    object Dispatcher : IDispatcher {

        /**
         * Unknown indices answer the literal string "Method not found" instead of throwing.
         */
        override fun invoke(invokeIndex: Int, params: String?): String {
            val data = params ?: ""
            return when (invokeIndex) {
                Ifindex.KY_VOICE_START_RECORD -> StartRecord_0400(data)
                Ifindex.KY_VOICE_STOP_RECORD -> StopRecord_0401(
                    data,
                    DefaultInvokeCallback(invokeIndex)
                )
                Ifindex.KY_VOICE_PLAY_VOICE -> PlayVoice_0402(
                    data,
                    DefaultInvokeCallback(invokeIndex)
                )
                Ifindex.KY_VOICE_STOP_VOICE -> StopVoice_0403()
                Ifindex.KY_VOICE_SET_VOLUME -> SetVolume_0406(data)
                Ifindex.KY_VOICE_GET_VOLUME -> GetVolume_0407()
                else -> "Method not found"
            }
        }
    }


    /**
     * Returns success without waiting for the VoiceUtils result, which is only printed, so a
     * failed start never reaches the caller.
     */
    fun StartRecord_0400(data: String):String {
        VoiceUtils.startRecord(data) {
            if (it.isSucceed()) {
                print("#开始录音")
            } else {
                print("#录音错误:${it.getExt()}")
            }
        }
        return success
    }

    fun StopRecord_0401(data: String, callback: IInvokeCallback):String {
        // Empty data is sent as "0". A failed stop has no StopRecordModel and answers error.
        VoiceUtils.stopRecord(
            if (data.isNotEmpty()) {
                data
            } else {
                "0"
            }
        ) {
            val model = it.getResult() as StopRecordModel?
            callback.callback(model?.filePath ?: error)
        }
        return success
    }

    /**
     * When the file is missing the extension is swapped, so "/x/a.pcm" becomes "/x/a.wav"; the new
     * path is not checked before playback. The callback receives "true" or "false".
     */
    fun PlayVoice_0402(
        data: String,
        callback: IInvokeCallback,
    ):String {
        var path = data
        if (path == "") {
            return error
        }
        val file = File(path)
        if (!file.exists()) {
            path = path.replace(".pcm",".wav")
        }
        VoiceUtils.newPlayVoice(path) {
            if (it.isSucceed) {
                print("#播放完成")
            } else {
                print("#播放语音异常:${it.getMsg()}  error:${it.getExt()}")
            }
            callback.callback(it.isSucceed.toString())
        }
        return success
    }

    fun StopVoice_0403():String { //停止播放
        VoiceUtils.finishVoice()
        return success
    }

    /**
     * Returns the VoiceUtils result converted with toString.
     */
    fun SetVolume_0406(data: String):String {
        return VoiceUtils.setVoiceVolume(data).toString()
    }

    fun GetVolume_0407():String {
        return VoiceUtils.getVoiceVolume()
    }

    override fun init(application: Application) {}
}
