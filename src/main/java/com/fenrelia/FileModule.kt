/*
 * Performs file-system and network file operations for a dispatcher, taking a plain path or a JSON
 * string and always answering with a String. The nested Dispatcher turns null params into "" and
 * routes each Ifindex constant to one method. The synchronous methods return FileUtils booleans as
 * "true"/"false", or error for an empty path. Upload, download and unzip return success or error
 * at once and report their real outcome later through a DefaultInvokeCallback built with the same
 * index as the call.
 */
package com.fenrelia

import android.app.Application
import android.text.TextUtils

import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.support.utils.FileUtils
import com.fenrelia.support.utils.LogUtils
import com.fenrelia.support.utils.NetUtils
import com.fenrelia.support.utils.PathUtils
import com.fenrelia.utils.StreamUtil
import com.fenrelia.crop.bean.ResponseModel
import com.fenrelia.crop.bean.UnZipModel

import java.io.File
import java.io.FileInputStream
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

object FileModule : IModuleInterfaceRoot {
    /**
     * JSON keys read by Upload and Download for the remote URL and the local file; Unzip reads
     * LOCAL_PATH as its target folder.
     */
    const val REMOTE_PATH = "url"
    const val LOCAL_PATH = "path"

    override fun init(application: Application) {
    }

    /**
     * Returns error for an empty path, otherwise the FileUtils boolean as text; Rmdir, RmFile and
     * Exist follow the same pattern.
     */
    fun Mkdir_0500(data: String) =
            if (TextUtils.isEmpty(data))
                error
            else FileUtils.createOrExistsDir(File(data)).toString()


    fun Rmdir_0501(data: String) =
            if (TextUtils.isEmpty(data))
                error
            else FileUtils.deleteDir(File(data)).toString()

    /**
     * The content is encoded as UTF-8, the default of Kotlin's toByteArray.
     */
    fun CreateFile_0502(path: String, content: String) =
            if (TextUtils.isEmpty(path))
                error
            else FileUtils.byteArrayToFile(content.toByteArray(), path).toString()

    /**
     * Returns "" rather than error, both for an empty path and for one that is missing or names a
     * directory.
     */
    fun LoadFile_0503(data: String) =
            if (TextUtils.isEmpty(data) || !File(data).isFile)
                ""
            else FileUtils.inputStreamToString(FileInputStream(File(data)))

    fun RmFile_0504(data: String) =
            if (TextUtils.isEmpty(data))
                error
            else FileUtils.deleteFile(data).toString()


    /**
     * A path counts as present if it exists on disk or, failing that, among appContext's assets.
     */
    fun Exist_0505(data: String) =
            if (TextUtils.isEmpty(data))
                error
            else (FileUtils.isExist(data) || FileUtils.isAssetsExits(appContext, data)).toString()


    /**
     * 上传
     *
     * @param data
     * @return 是否已开始上传，结果通过 callback 返回
     */
    fun Upload_0506(data: String, callback: IInvokeCallback): String {
        val params: JSONObject
        try {
            // Text that is not valid JSON is rejected with error before any upload starts.
            params = JSONObject(data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return error
        }
        val localPath = params.optString(LOCAL_PATH, "")
        val remotePath = params.optString(REMOTE_PATH, "")
        // The value under "msg" is passed to uploadFileAsyn as its field argument.
        val field = params.optString("msg", "")
        val map = HashMap<String, String>()
        //name,result|name2,result2|
        val header = params.optString("header", "")
        // Headers come as "name,value|name2,value2|": splitting "a,1|b,2|" gives "a,1", "b,2" and
        // "", and only pieces with exactly two comma-separated parts are kept, so the empty tail,
        // a piece without a comma or a value containing a comma is dropped, and a repeated name
        // keeps its last value.
        val sp = header.split("\\|".toRegex()).toTypedArray()
        for (s in sp) {
            val kvSp = s.split(",".toRegex()).toTypedArray()
            if (kvSp.size == 2)
                map[kvSp[0]] = kvSp[1]

        }
        // Both paths must be non-empty; success here only means the upload was handed to NetUtils.
        return if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(remotePath)) {
            NetUtils.uploadFileAsyn(remotePath, localPath, field, map, object : NetUtils.OnNetListener {
                // The result JSON is built from the listener's map, not from the code argument:
                // its "code" entry is reported as "uploadcode", and obj, filename, url and msg
                // keep their names.
                override fun onComplete(code: Int, params: HashMap<String, String>) {
                    val uploadCode = params["code"]
                    val obj = params["obj"]
                    val fileName = params["filename"]
                    val url = params["url"]
                    val msg = params["msg"]
                    val ret = JSONObject()
                    try {
                        ret.put("uploadcode", uploadCode)
                        ret.put("obj", obj)
                        ret.put("filename", fileName)
                        ret.put("url", url)
                        ret.put("msg", msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    callback.callback(ret.toString())
                }
            })
            success
        } else
            error
    }

    /**
     * 从网络下载
     */
    fun Download_0507(data: String, callback: IInvokeCallback): String {
        val params: JSONObject
        try {
            params = JSONObject(data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return error
        }
        val remotePath = params.optString(REMOTE_PATH, "")
        val localPath = params.optString(LOCAL_PATH, "")

        // Here the header string is parsed only once both paths are known to be present, with the
        // same rules as in Upload.
        return if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(remotePath)) {
            val map = HashMap<String, String>()
            //name,result|name2,result2|
            val header = params.optString("header", "")
            val sp = header.split("\\|".toRegex()).toTypedArray()
            for (s in sp) {
                val kvSp = s.split(",".toRegex()).toTypedArray()
                if (kvSp.size == 2)
                    map[kvSp[0]] = kvSp[1]

            }
            NetUtils.downloadAsyn(remotePath, localPath, map, object : NetUtils.OnNetListener {
                override fun onComplete(code: Int, params: HashMap<String, String>) {
                    val downloadCode = params["code"]
                    val obj = params["obj"]
                    val fileName = params["filename"]
                    val url = params["url"]
                    val msg = params["msg"]

                    val ret = JSONObject()
                    try {
                        // Same result shape as Upload, except the code is reported under
                        // "downloadcode".
                        ret.put("downloadcode", downloadCode)
                        ret.put("obj", obj)
                        ret.put("filename", fileName)
                        ret.put("url", url)
                        ret.put("msg", msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    callback.callback(ret.toString())
                }
            })
            success
        } else {
            // Logs both paths so the empty one can be seen before error is returned.
            LogUtils.i("remotePath:$remotePath\t localPath:$localPath")
            error
        }
    }


    /**
     * 解压zip包
     *
     * @param data :path 解压后的路径 zip：zip包的路径
     * @return 总是返回 success，解压结果通过 callback 返回
     */
    fun Unzip_0508(data: String, callback: IInvokeCallback): String {
        val params: JSONObject
        try {
            params = JSONObject(data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return error
        }
        // A missing "zip" or "path" key is passed to StreamUtil.unZip as "".
        val zipPath = params.optString("zip", "")
        val localPath = params.optString(LOCAL_PATH, "")

        StreamUtil.unZip(zipPath, localPath,
                object : StreamUtil.OnUnZipListener {
                    override fun onUnZipResult(result: ResponseModel<UnZipModel?>) {
                        // The callback receives only success or error; the failure message goes to
                        // the log, not to the caller.
                        if (result.isSucceed())
                            callback.callback(success)
                        else {
                            LogUtils.i(result.msg)
                            callback.callback(error)
                        }
                    }
                })
        return success
    }

    fun CopyAssetsToSD_0509(data: String): String {
        if (TextUtils.isEmpty(data)) return error
        val params: JSONObject
        try {
            params = JSONObject(data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return error
        }
        // Without a "remotepath" key the source is "ky_res"; a path on disk is preferred, and the
        // assets are checked only when none exists.
        val remotePath = params.optString("remotepath", "ky_res")
        val targetPath = params.optString("targetpath", "")
        return if (FileUtils.isExist(remotePath)) {
            FileUtils.copy(File(remotePath), File(targetPath))
            success
        } else if (StreamUtil.existsInAssets(remotePath)) {
            FileUtils.copyAssetResourceToFile(appContext, remotePath, File(targetPath))
            success
        } else
            error
    }

    /**
     * data is passed through as given, null included, and the size comes back as text.
     */
    fun Length_0511(data: String?) = FileUtils.getFileSize(appContext, data).toString()

    // getExternalFilesDir 可能返回 null，此时退回内部 files 目录
    fun WritableExternalPath_0512(): String {
        return if (appContext.getExternalFilesDir("") == null) {
            appContext.filesDir.absolutePath + File.separator + "fenrelia"
        } else {
            appContext.getExternalFilesDir("")!!.absolutePath + File.separator + "fenrelia"
        }
    }

    /**
     * Appends "fenrelia" straight onto the PathUtils result with no separator added here, whereas
     * WritableExternalPath inserts File.separator.
     */
    fun WritablePath_0510() = PathUtils.getDataFilePath(appContext) + "fenrelia"

    object Dispatcher : IDispatcher {
        override fun invoke(invokeIndex: Int, params: String?): String {
            // Every method thus gets a non-null string; for "", most answer error from the path
            // check or the JSON parse, LoadFile answers "", and the path getters ignore it.
            val mParams = params ?: ""
            return when (invokeIndex) {
                Ifindex.KY_FILE_MKDIR -> Mkdir_0500(mParams)
                Ifindex.KY_FILE_RNDIR -> Rmdir_0501(mParams)
                Ifindex.KY_FILE_CREATEFILE -> CreateFile_0502(mParams, mParams)
                Ifindex.KY_FILE_LOADFILE -> LoadFile_0503(mParams)
                Ifindex.KY_FILE_RMFILE -> RmFile_0504(mParams)
                Ifindex.KY_FILE_EXIST -> Exist_0505(mParams)
                // Each asynchronous call gets a new DefaultInvokeCallback built with the same
                // index that selected this case.
                Ifindex.KY_FILE_UPLOAD -> Upload_0506(mParams, DefaultInvokeCallback(Ifindex.KY_FILE_UPLOAD))
                Ifindex.KY_FILE_DOWNLOAD -> Download_0507(mParams, DefaultInvokeCallback(Ifindex.KY_FILE_DOWNLOAD))
                Ifindex.KY_FILE_UNZIP -> Unzip_0508(mParams, DefaultInvokeCallback(Ifindex.KY_FILE_UNZIP))
                Ifindex.KY_FILE_COPYASSETSTOSD -> CopyAssetsToSD_0509(mParams)
                Ifindex.KY_FILE_WRITABLEPATH -> WritablePath_0510()
                Ifindex.KY_FILE_LENGTH -> Length_0511(mParams)
                Ifindex.KY_FILE_EXTERNALWRITABLEPATH -> WritableExternalPath_0512()
                else -> "Method not found"
            }
        }
    }
}
