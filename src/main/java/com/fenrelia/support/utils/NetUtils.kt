/*
 * Wraps blocking HTTP calls: a GET and a form POST that return the body as text, a file download
 * into a local path, and a multipart upload of text fields and files. Each prints the stack trace
 * on failure and returns an empty string or false instead of throwing. The asynchronous variants
 * run the blocking call inside AndroidUtilities.runOnNonUiThread and report to an OnNetListener
 * with a string map from buildRetMap, whose entries are changed on failure. uploadFileAsyn parses
 * a "key,value|key,value" string into form fields and passes the file under the field name
 * ky_file, which uploadAsyn looks up to report the filename. The connectivity checks and the
 * settings shortcut get their context and activity from FenreliaSdk.
 */
package com.fenrelia.support.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import com.fenrelia.AndroidUtilities
import com.fenrelia.FenreliaSdk
import com.fenrelia.support.constants.Keys
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.util.UUID

object NetUtils {
    private const val TAG = "NetUtils"

    /**
     * 以GET方式获取url的内容
     *
     * @param urlStr
     * 请求的链接
     * @return 响应内容，失败时返回空字符串
     */
    @JvmStatic
    fun doGet(urlStr: String): String {
        // The whole body is collected in memory; with the 128-byte buffer, a 300-byte response
        // takes reads of 128, 128 and 44 bytes before read returns -1.
        val out = ByteArrayOutputStream()
        var inputStream: InputStream? = null
        var httpURLConnection: HttpURLConnection? = null
        try {
            val url = URL(urlStr)
            //获得connection对象
            httpURLConnection = url.openConnection() as HttpURLConnection
            //设置超时为5秒
            httpURLConnection.readTimeout = Keys.TIMEOUT_IN_MILLIS
            httpURLConnection.connectTimeout = Keys.TIMEOUT_IN_MILLIS
            //设置请求方式为Get请求
            httpURLConnection.requestMethod = "GET"
            //设置一个浏览器能识别的参数
            httpURLConnection.setRequestProperty("accept", "*/*")
            httpURLConnection.setRequestProperty("connection", "Keep-Alive")
            // Reading responseCode is what sends the request; any status other than 200, including
            // other 2xx codes, goes to the throw below.
            val responseCode = httpURLConnection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.inputStream
                val buffer = ByteArray(128)
                var b: Int
                while (inputStream.read(buffer).also { b = it } != -1) {
                    out.write(buffer, 0, b)
                }
                out.flush()
                // toString decodes with the platform default charset; the finally block still runs
                // after this return, closing the stream and disconnecting.
                return out.toString()
            } else {
                // The exception is thrown only to reach the shared catch, which prints it and
                // falls through to return an empty string.
                throw RuntimeException(" responseCode is not 200 ... ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Close failures are swallowed so that disconnect is always reached.
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                out.close()
            } catch (e: IOException) {
            }
            httpURLConnection?.disconnect()
        }
        // Callers get the same empty string for a failure as for a 200 response with an empty
        // body.
        return ""
    }

    /**
     * 以POST方式提交参数并获取响应内容
     *
     * @param url
     * 请求的链接
     * @param param
     * 表单格式的请求参数
     * @return 响应内容，失败时返回空字符串
     */
    @JvmStatic
    fun doPost(url: String, param: String?): String {
        var result = ""
        var printWriter: PrintWriter? = null
        var bufferedReader: BufferedReader? = null
        try {
            val realUrl = URL(url)
            val conn = realUrl.openConnection() as HttpURLConnection
            //设置一个浏览器能识别的参数
            conn.setRequestProperty("accept", "*/*")
            conn.setRequestProperty("connection", "Keep-Alive")
            //post请求
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("charset", "utf-8")
            conn.useCaches = false
            conn.doOutput = true
            conn.doInput = true
            conn.readTimeout = Keys.TIMEOUT_IN_MILLIS
            conn.connectTimeout = Keys.TIMEOUT_IN_MILLIS
            //发送请求参数
            if (null != param && "" != param.trim { it <= ' ' }) {
                printWriter = PrintWriter(conn.outputStream)
                //发送参数
                printWriter.print(param)
                //flush输出流的缓冲
                printWriter.flush()
            }
            //获取服务器的响应
            bufferedReader = BufferedReader(InputStreamReader(conn.inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                // readLine strips line terminators, so a body "a\nb" comes back as "ab".
                result += line
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = ""
        } finally {
            try {
                printWriter?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            try {
                bufferedReader?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        // After an exception this is "", even when some lines were read before it.
        return result
    }

    /**
     * 异步下载文件
     *
     * @param remotePath
     * 下载文件的链接路径
     * @param localPath
     * 文件保存的文件路径
     */
    @JvmOverloads
    @JvmStatic
    fun downloadAsyn(remotePath: String, localPath: String, headers: HashMap<String, String> = HashMap(), downloadListener: OnNetListener? = null) {
        // Both the download and the listener call happen inside the block given to
        // runOnNonUiThread, so onComplete is not called on the caller's thread of execution but
        // wherever that block runs.
        AndroidUtilities.runOnNonUiThread {
            val ret = download(remotePath, localPath, headers)
                // The map starts as a success result; on failure code becomes 0, obj 4 and msg
                // error, while filename and url keep localPath and remotePath.
                val retMap = buildRetMap("1", "1", localPath, remotePath, "ok")
                // Without a listener the download still runs, but its outcome is dropped.
                if (null != downloadListener) {
                    if (ret) {
                        downloadListener.onComplete(OnNetListener.SUCCESS, retMap)
                    } else {
                        retMap["code"] = "0"
                        retMap["obj"] = "4"
                        retMap["msg"] = "error"
                        downloadListener.onComplete(OnNetListener.ERROR, retMap)
                    }
                }
        }
    }

    /**
     * 下载文件
     *
     * @param remotePath
     * 下载文件的链接路径
     * @param localPath
     * 文件保存的文件路径
     */
    @JvmStatic
    fun download(remotePath: String, localPath: String, headers: HashMap<String, String>): Boolean {
        try {
            val url = URL(remotePath)
            val localFile = File(localPath)
            // The result of mkdirs is not checked, so a directory that cannot be created shows up
            // later as an IOException when the RandomAccessFile is opened.
            if (!localFile.parentFile.exists()) {
                localFile.parentFile.mkdirs()
            }
            // Headers must be set before getInputStream, which connects; setRequestProperty after
            // that throws IllegalStateException. No status is checked here, though for http URLs a
            // status of 400 or above makes getInputStream throw an IOException, so the method
            // returns false.
            val inStream = url.openConnection().apply {
                headers.forEach { (key, value) -> setRequestProperty(key, value) }
            }.getInputStream()
            var outStream: RandomAccessFile? = null
            try {
                // Mode "rw" creates the file if it does not exist; an older file is emptied first.
                outStream = RandomAccessFile(localPath, "rw")
                outStream.setLength(0)
                val buffer = ByteArray(1024)
                var onceByte: Int
                // The loop stops on a read of 0 or less, which at end of stream is -1.
                while (inStream.read(buffer, 0, 1024).also { onceByte = it } > 0) {
                    outStream.write(buffer, 0, onceByte)
                }
            } finally {
                // Both streams are closed even when the read or the write throws.
                try {
                    outStream?.close()
                    inStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // True means the stream was opened and copied; only MalformedURLException and
            // IOException are caught, so failures of other types reach the caller.
            return true
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 上传一个文件数据
     * @param msg 附带的参数，格式为 key,value|key,value
     */
    @JvmStatic
    fun uploadFileAsyn(url: String, filePath: String, msg: String?, headers: HashMap<String, String>, uploadListener: OnNetListener?) {
        val file = File(filePath)
        if (file.exists()) {
            val paramMap = HashMap<String, String>()
            // A null msg becomes "", which yields one empty piece and no fields. For "a,1|b,2,x|c"
            // the result is a=1 and b=2: the extra ",x" is dropped and "c", with no comma, is
            // skipped. A repeated key keeps its last value.
            val data = msg.orEmpty().split(Regex("\\|")).toTypedArray()
            for (str in data) {
                val item = str.split(Regex(",")).toTypedArray()
                if (item.size > 1) {
                    paramMap[item[0]] = item[1]
                }
            }
            val files = HashMap<String, File>()
            // uploadAsyn reads this same key back to report the file's absolute path.
            files["ky_file"] = file
            // The wrapper only forwards to uploadListener, so with a null listener the upload
            // still runs but reports nothing.
            uploadAsyn(url, paramMap, files, headers, object : OnNetListener {
                override fun onComplete(code: Int, params: HashMap<String, String>) {
                    uploadListener?.onComplete(code, params)
                }
            })
        } else {
            if (uploadListener != null) {
                // The missing-file error is reported at once on the calling thread, with code 0
                // and obj -1, before any upload work is scheduled.
                uploadListener.onComplete(OnNetListener.ERROR, buildRetMap("0", "-1", filePath, url, "uploadFile, the local file is not exits."))
            }
            Log.e(TAG, "uploadFile, the local file is not exits.")
        }
    }

    @JvmOverloads
    @JvmStatic
    fun uploadAsyn(url: String, params: Map<String, String>, files: Map<String, File>, headers: HashMap<String, String>,
                   uploadListener: OnNetListener? = null) {
        // As in downloadAsyn, the upload and the listener call both run inside the block handed to
        // runOnNonUiThread.
        AndroidUtilities.runOnNonUiThread {
            val result = upload(url, params, files, headers)

            if (uploadListener != null) {
                val filename = if (files.containsKey("ky_file")) files["ky_file"]!!.absolutePath else ""
                val retMap = buildRetMap("1", "1", filename, url, result)
                // A non-empty body counts as success. upload returns "" both on failure and for a
                // 200 reply with no body, so both are reported as ERROR with uploadcode 0 and obj
                // -2 added, while code stays 1 and msg holds the empty result.
                if (result != "") {
                    uploadListener.onComplete(OnNetListener.SUCCESS, retMap)
                } else {
                    retMap["uploadcode"] = "0"
                    retMap["obj"] = "-2"
                    uploadListener.onComplete(OnNetListener.ERROR, retMap)
                }
            }
        }
    }

    /**
     * 文件上传(支持多文件＋携带参数)
     * @param url 服务器接口的url
     * @param params 参数(参数中不能带File)
     * @param files 文件列表(HashMap的Key值对应于"<input type=file name=filename>"的name)
     * @param headers 附加的请求头
     */
    @JvmOverloads
    @JvmStatic
    fun upload(url: String, params: Map<String, String>, files: Map<String, File>?, headers: HashMap<String, String> = HashMap()): String {
        val sb = StringBuilder()
        var con: HttpURLConnection? = null
        var dos: DataOutputStream? = null
        var tos: OutputStream? = null
        var tis: InputStream? = null
        var cis: InputStream? = null
        try {
            // The same random UUID must appear in Content-Type, in every part delimiter and in the
            // closing --BOUNDARY-- line; being random, it is unlikely to occur inside field values
            // or file bytes.
            val BOUNDARY = UUID.randomUUID().toString()
            con = URL(url).openConnection() as HttpURLConnection
            /**
             * 允许Input、Output，不使用Cache
             */
            con.readTimeout = 10000
            con.doInput = true
            con.doOutput = true
            con.useCaches = false
            con.requestMethod = "POST"
            con.setRequestProperty("connection", "keep-alive")
            con.setRequestProperty("Charsert", "UTF-8")
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=$BOUNDARY")
            // Caller headers are applied after the defaults, and setRequestProperty replaces an
            // earlier value, so a caller's Content-Type overrides the multipart one and its
            // boundary.
            var it: Iterator<Map.Entry<String, String>> = headers.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                con.setRequestProperty(entry.key, entry.value)
            }
            //发送文本字段
            val strBuf = StringBuilder()
            it = params.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val inputName = entry.key
                val inputValue = entry.value
                // Each text field becomes one part: delimiter, three header lines, a blank line,
                // the value and CRLF. For params {a=1} the part ends with the line "1" after the
                // empty line.
                strBuf.append("--").append(BOUNDARY).append("\r\n")
                strBuf.append("Content-Disposition: form-data; name=\"$inputName\"\r\n")
                strBuf.append("Content-Type: text/plain; charset=UTF-8\r\n")
                strBuf.append("Content-Transfer-Encoding: 8bit" + "\r\n")
                strBuf.append("\r\n")
                strBuf.append(inputValue)
                strBuf.append("\r\n")
            }
            //获取输出流
            tos = con.outputStream
            dos = DataOutputStream(tos)
            // Kotlin's toByteArray encodes as UTF-8, which matches the charset declared in each
            // part.
            dos.write(strBuf.toString().toByteArray())
            //发送文件数据
            if (files != null) {
                // Each file part has the same layout plus a filename from File.name, and its bytes
                // are streamed in 1024-byte chunks rather than loaded whole.
                for ((key, value) in files) {
                    val fileHeader = StringBuilder()
                    fileHeader.append("--").append(BOUNDARY).append("\r\n")
                    fileHeader.append("Content-Disposition: form-data; name=\"$key\"; filename=\"${value.name}\"\r\n")
                    Log.d(TAG, "post file:$key, ${value.absolutePath}")
                    fileHeader.append("Content-Type: application/octet-stream; charset=UTF-8\r\n")
                    fileHeader.append("\r\n")
                    dos.write(fileHeader.toString().toByteArray())
                    tis = FileInputStream(value)
                    val bufferOut = ByteArray(1024)
                    var r: Int
                    while (tis.read(bufferOut).also { r = it } != -1) {
                        dos.write(bufferOut, 0, r)
                    }
                    // Closing here releases each file before the next opens; the close in finally
                    // matters only when a read fails midway.
                    tis.close()
                    dos.write("\r\n".toByteArray())
                }
            }
            // Two dashes after the boundary mark the end of the multipart body.
            dos.write("--$BOUNDARY--\r\n".toByteArray())
            dos.flush()
            /**
             * 获取响应码 200=成功
             * 当响应成功，获取响应的流
             */
            val res = con.responseCode
            if (res == 200) {
                cis = con.inputStream
                // readBytes loads the whole response into memory before it is decoded as UTF-8.
                sb.append(String(cis.readBytes(), Charsets.UTF_8))
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: ProtocolException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                cis?.close()
                tis?.close()
                dos?.close()
                tos?.close()
                con?.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }

    /**
     * 判断网络是否连接（要权限ACCESS_NETWORK_STATE）
     */
    val isConnected: Boolean
        get() {
            // activeNetworkInfo is null when there is no default network, and then the result is
            // false.
            val conn = FenreliaSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = conn.activeNetworkInfo
            return info != null && info.isConnected && info.state == NetworkInfo.State.CONNECTED
        }

    /**
     * 判断WIFI是否连接（要权限ACCESS_NETWORK_STATE）
     */
    val isWifi: Boolean
        get() {
            val conn = FenreliaSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = conn.activeNetworkInfo
            // With no active network the ?. call yields null, which never equals TYPE_WIFI, so the
            // result is false.
            return info?.type == ConnectivityManager.TYPE_WIFI
        }

    /**
     * 打开无线网络设置页面
     */
    @JvmStatic
    fun openSetting() {
        val intent = Intent("/")
        // The explicit component targets the WirelessSettings activity in com.android.settings;
        // setting the action next replaces the "/" passed to the constructor.
        val cm = ComponentName("com.android.settings", "com.android.settings.WirelessSettings")
        intent.component = cm
        intent.action = "android.intent.action.VIEW"
        // The !! throws a NullPointerException when FenreliaSdk returns no game activity; the
        // request code is 0.
        FenreliaSdk.getGameActivity()!!.startActivityForResult(intent, 0)
    }

    /**
     * 构建统一格式的返回结果
     */
    private fun buildRetMap(code: String, obj: String, filename: String, url: String, msg: String): HashMap<String, String> {
        // Every listener result is built here, so the keys code, obj, filename, url and msg are
        // always present; uploadAsyn may add uploadcode on failure.
        val map = HashMap<String, String>()
        map["code"] = code
        map["obj"] = obj
        map["filename"] = filename
        map["url"] = url
        map["msg"] = msg
        return map
    }

    /**
     * Implementations compare code with SUCCESS (0) or ERROR (1) and read the details from the
     * string map built by buildRetMap.
     */
    interface OnNetListener {
        fun onComplete(code: Int, params: HashMap<String, String>)

        companion object {
            const val SUCCESS = 0
            const val ERROR = 1
        }
    }
}
