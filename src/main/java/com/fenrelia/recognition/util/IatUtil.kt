/*
 * Wraps the iFlytek SpeechRecognizer for cloud dictation with an external audio source, and
 * converts the saved WAV recording to AMR. init must run first, since every later call
 * dereferences mIat with !!. startRecognize derives the WAV path, resets the collected text,
 * applies parameters and starts listening. The listener gathers segment text keyed by sn. On the
 * last segment or on an error it converts WAV to AMR off the UI thread and reports to the
 * registered IATCallback.
 */
package com.fenrelia.recognition.util

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.Setting
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.fenrelia.AndroidUtilities
import com.fenrelia.recognition.media.AmrInputStream
import com.fenrelia.support.utils.FileUtils
import java.io.FileInputStream
import java.io.FileOutputStream
import org.json.JSONException
import org.json.JSONObject

object IatUtil {
	/**
	 * Insertion order keeps segments in arrival order; a repeated sn overwrites its text in place
	 * without moving it.
	 */
	private val mIatResults = LinkedHashMap<String?, String?>()

	private const val appid = "YOUR_IFLYTEK_APPID"
	private val TAG = IatUtil::class.java.simpleName

	// AMR文件头 "#!AMR\n"
	private val header = byteArrayOf(35, 33, 65, 77, 82, 10)
	/**
	 * Stays null until init runs.
	 */
	private var mIat: SpeechRecognizer? = null

	// 引擎类型
	private val mEngineType = SpeechConstant.TYPE_CLOUD

	/**
	 * Because this is 0, printResult always joins every segment.
	 */
	private const val selectedNum = 0
	private var ret = 0 // 函数调用返回值
	var isInitialized = false

	/**
	 * The app id is registered with SpeechUtility before the recognizer is created. isInitialized
	 * is set regardless of the code mInitListener later reports.
	 */
	fun init(context: Context) {
		SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + appid)
		Setting.setShowLog(true)
		// 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener)
		isInitialized = true
	}

	private val language = "zh_cn"
	private val resultType = "json"
	private var wavPath = ""
	private var amrPath = ""
	private var result = ""
	private val buffer = StringBuffer()
	private var iatCallback: IATCallback? = null
	private var stopType = "1"

	fun startRecognize(path: String) {
		amrPath = path
		// Swaps the last three characters for "wav", so "/a/rec.amr" becomes "/a/rec.wav"; a path
		// shorter than three characters makes substring throw.
		wavPath = amrPath.substring(0, amrPath.length - 3) + "wav"
		buffer.setLength(0)
		mIatResults.clear()
		// 2.设置听写参数，详见《科大讯飞MSC API手册(Android)》SpeechConstant类
		setParam()
		mIat!!.setParameter(SpeechConstant.AUDIO_SOURCE, "-1") //自定义录音
		// A failure code is only logged; the caller still gets success.
		ret = mIat!!.startListening(mRecognizerListener)
		if (ret != ErrorCode.SUCCESS) {
			showTip("识别失败,错误码：" + ret
					+ ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案")
		} else {
			showTip("识别中")
		}
	}

	private fun showTip(str: String) {
		Log.e(TAG, str)
	}

	//停止录音
	fun stopRecognize(type: String?) {
		showTip("#StopXFVoic:" + type)
		// A null type keeps the previous stopType.
		if (type != null) {
			stopType = type
		}
		// Stopping a listening session leads the SDK to deliver its final onResult.
		if (mIat!!.isListening) {
			print("结束录音")
			mIat!!.stopListening()
		}
	}

	private fun setParam() {
		// 清空参数
		mIat!!.setParameter(SpeechConstant.PARAMS, null)

		// 设置听写引擎
		mIat!!.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType)
		// 设置返回结果格式
		mIat!!.setParameter(SpeechConstant.RESULT_TYPE, resultType)

		//设置语言
		mIat!!.setParameter(SpeechConstant.LANGUAGE, language)
		Log.e(TAG, "last language:" + mIat!!.getParameter(SpeechConstant.LANGUAGE))

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat!!.setParameter(SpeechConstant.VAD_BOS, "10000")

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat!!.setParameter(SpeechConstant.VAD_EOS, "10000")

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat!!.setParameter(SpeechConstant.ASR_PTT, "1") //这里设置语音输入标点并配置为1带标点
		mIat!!.setParameter(SpeechConstant.AUDIO_FORMAT, "wav") //保存为wav格式
		// The SDK saves the recording here, and systemWav2Amr later reads it.
		mIat!!.setParameter(SpeechConstant.ASR_AUDIO_PATH, wavPath)
	}

	//将wav格式的音频转为arm格式，注意：系统的录音软件录音时文件后缀可能是不以.wav，但实际格式是WAV格式的音频文件，可以使用
//将其改成.wav如：2016-10-13_14-30-54.wav,再进行转
	//转换成的arm音频文件可以被讯飞的语音识别
	fun systemWav2Amr(inPath: String, outPath: String, done: () -> Unit = {}) {
		AndroidUtilities.runOnNonUiThread {
			var fileOutputStream: FileOutputStream? = null
			var fis: FileInputStream? = null
			try {
				fileOutputStream = FileOutputStream(outPath)
				fis = FileInputStream(inPath)
				val amrInputStream = AmrInputStream(fis)
				/**
				 * 写入ＡＭＲ文件内容的头部
				 */
				fileOutputStream.write(header)
				val tempBuffer = ByteArray(1024)
				var temp: Int
				/**
				 * 循环可得到不定长度的写入的数据
				 */
				while (amrInputStream.read(tempBuffer).also { temp = it } > 0) {
					/**
					 * 写入录音得到的不定长数据
					 */
					fileOutputStream.write(tempBuffer, 0, temp)
				}
				fileOutputStream.close()
				amrInputStream.close()
			} catch (e: Exception) {
				e.printStackTrace()
				// The files opened before the failure are closed here; a failed close still reaches done.
				FileUtils.closeIO(fileOutputStream, fis)
			}
			done()
		}
	}

	/**
	 * 听写监听器。
	 */
	private val mRecognizerListener: RecognizerListener = object : RecognizerListener {
		override fun onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showTip("开始说话")
			result = ""
		}

		override fun onError(error: SpeechError) {
			// Tips：
			// 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
			// 如果使用本地功能（语记）需要提示用户开启语记的录音权限。
			Log.d(TAG, "onError " + error.getPlainDescription(true))
			if (null != iatCallback) {
				// The caller hears of the error before conversion, yet the AMR file is still
				// produced from the saved WAV.
				iatCallback!!.onError()
			}
			showTip(error.getPlainDescription(true))
			systemWav2Amr(wavPath, amrPath)
		}

		override fun onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("结束说话")
		}

		override fun onResult(results: RecognizerResult, isLast: Boolean) {
			Log.d(TAG, results.resultString)
			if (resultType == "json") {
				printResult(results)
			}

			// Only the last segment is reported, and its value is the text joined from all segments,
			// kept in result.
			if (isLast) {
				// For example {"filename":"/a/rec.amr","value":"你好世界"}.
				val retJson = JSONObject()
				retJson.put("filename", amrPath)
				retJson.put("value", result)
				Log.d(TAG, "onResult 结束")
				// Conversion runs off the UI thread, and the callback runs on that thread after it, so
				// the file named in "filename" is fully written when the callback runs.
				systemWav2Amr(wavPath, amrPath) {
					if (null != iatCallback) {
						iatCallback!!.onResult(retJson.toString())
					}
				}
			}
		}

		override fun onVolumeChanged(volume: Int, data: ByteArray) {
			showTip(
					"当前正在说话，音量大小 = " + volume + " 返回音频数据 = " + data.size)
		}

		override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle) {}
	}

	private fun printResult(results: RecognizerResult) {
		val text = JsonParser.parseIatResult(results.resultString)
		var sn: String? = null
		// 读取json结果中的sn字段
		try {
			// If parsing throws, sn stays null and the text is stored under a null key.
			val resultJson = JSONObject(results.resultString)
			sn = resultJson.optString("sn")
		} catch (e: JSONException) {
			e.printStackTrace()
		}

		mIatResults.put(sn, text)
		// The full text is rebuilt on every segment: sn "1" → "你好" and sn "2" → "世界" give "你好世界".
		val resultBuffer = StringBuffer()
		if (selectedNum == 0) {
			for (key in mIatResults.keys) {
				resultBuffer.append(mIatResults[key])
			}
		}
		result = resultBuffer.toString()
		showTip("结果--->$result")
	}

	fun setIATCallback(callback: IATCallback) {
		// The listener reads this field only when a result or error arrives, so a callback set
		// after starting still takes effect.
		iatCallback = callback
	}

	interface IATCallback {
		fun onResult(result: String)
		fun onError()
	}

	/**
	 * Only logs the code; a failure does not clear isInitialized.
	 */
	private val mInitListener = InitListener { code ->
		Log.d(TAG, "SpeechRecognizer init() code = $code")
		if (code != ErrorCode.SUCCESS) {
			Log.e(TAG, "初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案")
		}
	}
}
