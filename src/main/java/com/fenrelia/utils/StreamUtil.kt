/*
 * Wraps java.io and Android asset access in static helpers that print the stack trace and then
 * report failure as false, an empty string or a sentinel number, instead of throwing. The four
 * copy overloads all end in the stream-to-stream copy, which closes both streams, so every caller
 * hands its streams over. The read-side helpers (existsInAssets, loadFileContent, fileLength,
 * unZip) look for a path on the file system first and fall back to the application's assets, with
 * check normalising asset paths. Asset, private-directory and cache access all go through
 * FenreliaSdk.getApplicationContext(). Zip extraction runs inside a posted Runnable, reports
 * through OnUnZipListener and confines each entry to the target directory through entryFile.
 */
package com.fenrelia.utils

import android.content.Context
import android.content.res.AssetManager
import android.os.Environment
import android.text.TextUtils
import com.fenrelia.AndroidUtilities
import com.fenrelia.FenreliaSdk
import com.fenrelia.crop.bean.ResponseModel
import com.fenrelia.crop.bean.UnZipModel
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * desc: 流操作帮助类 - 负责各种流的局的创建,数据转换以及操作等相关操作
 */
object StreamUtil {

    /**
     * File.separator is "/" on Android, so asset paths built with it match the forward-slash form
     * that AssetManager expects.
     */
    private val separator: String = File.separator

    /**
     * 将文件拷贝到输出流
     */
    @JvmStatic
    fun copy(input: File, outputStream: OutputStream): Boolean {
        // On these early false returns outputStream is not closed and the caller still owns it.
        // Once the nested copy is reached, that call closes it.
        if (!input.exists()) {
            return false
        }
        var inputStream: FileInputStream
        try {
            inputStream = FileInputStream(input)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
        return copy(inputStream, outputStream)
    }

    /**
     * 将文件放入到指定的文件
     */
    @JvmStatic
    fun copy(input: File, out: File): Boolean {
        // Returns false without touching out when the source is missing or cannot be opened.
        // Otherwise the opened stream passes to copy(InputStream, File), which takes over closing
        // it.
        if (!input.exists()) {
            return false
        }
        var inputStream: FileInputStream
        try {
            inputStream = FileInputStream(input)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
        return copy(inputStream, out)
    }

    /**
     * 将流放入指定的文件中
     */
    @JvmStatic
    fun copy(inputStream: InputStream, out: File): Boolean {
        // Creates out and any missing parent directories first. Each failure path closes
        // inputStream because the caller has already handed it over. An existing out is kept and
        // then truncated by FileOutputStream, so its old content is replaced.
        if (!out.exists()) {
            val parentFile = out.parentFile
            if (!parentFile.exists()) {
                val isMkdirSuccess = parentFile.mkdirs()
                if (!isMkdirSuccess) {
                    close(inputStream)
                    return false
                }
            }
            try {
                val isCanCreate = out.createNewFile()
                if (!isCanCreate) {
                    close(inputStream)
                    return false
                }
            } catch (e: IOException) {
                e.printStackTrace()
                close(inputStream)
                return false
            }
        }
        var outputStream: FileOutputStream
        try {
            outputStream = FileOutputStream(out)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            close(inputStream)
            return false
        }

        return copy(inputStream, outputStream)
    }

    /**
     * 将输入流数据写入到输出流[outputStream]中
     */
    @JvmStatic
    fun copy(inputStream: InputStream, outputStream: OutputStream): Boolean {
        // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte source gives
        // writes of 1024, 1024 and 452. The finally block closes both streams on success and on
        // failure, so the caller may not reuse either one.
        return try {

            var len: Int
            val byteArray = ByteArray(1024)
            while (inputStream.read(byteArray).also { len = it } > 0) {
                outputStream.write(byteArray, 0, len)
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            close(inputStream,outputStream)
        }
    }

    /**
     * 将Asset中的数据拷贝到指定的位置
     *
     * @param assetDir  指定assets 中的文件路径 例如test/xx.txt
     * @param targetDir 目标位置
     */
    @JvmStatic
    fun copyAssets(assetDir: String, targetDir: String) {
        // Recursively mirrors an asset path. AssetManager.list returns the entries of a directory
        // and an empty array for a plain file, and that result selects the branch below. Errors,
        // including a missing asset, end the walk silently after the stack trace is printed.
        if (TextUtils.isEmpty(assetDir) || TextUtils.isEmpty(targetDir)) {
            return
        }
        try {
            val list =  FenreliaSdk
                    .getApplicationContext()
                    .resources.assets.list(assetDir)!!
            if (list.isNotEmpty()) {
                // 如果是目录
                val file = File(targetDir)
                if (!file.exists()) {
                    val res = file.mkdirs()
                    if (!res) {
                        return
                    }
                }
                for (name in list) {
                    // Each child is joined with separator and copied by a recursive call. For
                    // example, assetDir "fonts" with child "a.ttf" gives "fonts/a.ttf", mapped to
                    // targetDir/a.ttf.
                    val pathAsset = "$assetDir$separator$name"
                    val pathTarget = "$targetDir$separator$name"
                    copyAssets(pathAsset, pathTarget)
                }
            } else {
                // 如果是文件
                val open = FenreliaSdk.getApplicationContext()
                        .assets.open(assetDir)
                // A file asset is written to targetDir as a file, overwriting any existing one.
                // Its parent directory must already exist, which the directory branch above
                // ensures during recursion.
                val fos = FileOutputStream(File(targetDir))
                copy(open, fos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getAssetsFileStream(path: String?): InputStream {
        // The path is normalised by check, so "/cfg/a.json" opens asset "cfg/a.json". A missing
        // asset throws IOException to the caller.
        return FenreliaSdk.getApplicationContext().assets.open(check(path))
    }

    @JvmStatic
    fun close(vararg closeables: Closeable?) {
        // Null entries are skipped and each close is attempted separately, so an IOException from
        // one stream does not stop the others from closing.
        for (closeable in closeables) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun exists(path: String?): Boolean {
        return  exists(File(path))
    }

    @JvmStatic
    fun exists(file: File): Boolean {
        return file.exists()
    }

    /**
     * 判断asset中文件是否存在,路径使用相对路径
     *
     * @param data 例如: fbfit/version.json
     * @return 如果存在,返回true
     */
    @JvmStatic
    fun existsInAssets(data: String?): Boolean {
        val path = check(data)
        // Splits the normalised path at its last separator. "fbfit/version.json" gives pos 5, dir
        // "fbfit" and name "version.json". "a.json" has no separator, so pos -1 becomes 0, dir is
        // "" and name is the whole path.
        var pos = path.lastIndexOf(separator)
        pos = if (pos <= 0) 0 else pos
        val dir = path.substring(0, pos)
        pos = if (pos > 0) pos + 1 else 0
        val name = path.substring(pos)

        return existsInAssetsDir(dir, name)
    }

    /**
     * 格式化文件路径,变成正确格式
     */
    @JvmStatic
    fun check(data: String?): String {
        // Turns both slash kinds into separator and trims at most one leading and one trailing
        // separator. For example, \img/a.png/ becomes "img/a.png", and a null input yields "".
        if (data == null) return ""
        var path = data.replace("/", separator)
        path = path.replace("\\", separator)
        if (path.startsWith(separator)) {
            path = path.substring(1)
        }
        if (path.endsWith(separator)) {
            path = path.substring(0, path.length - 1)
        }
        return path
    }

    /**
     * Existence is tested by opening the asset and closing it at once. An empty dir means the name
     * sits at the asset root. Any IOException, not only a missing file, is reported as false.
     */
    private fun existsInAssetsDir(dir: String?, name: String): Boolean {
        val assets: AssetManager = FenreliaSdk.getApplicationContext().resources.assets
        try {
            if (dir != null && dir.isNotEmpty()) {
                assets.open("$dir/$name").close()
            } else {
                assets.open(name).close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * 删除文件
     */
    @JvmStatic
    fun delete(path: String?): Boolean {
        // Null or empty paths return false without touching the file system.
        if (path.isNullOrEmpty()) {
            return false
        }
        return delete(File(path))
    }

    /**
     * 删除文件
     */
    @JvmStatic
    fun delete(file: File): Boolean {
        // Returns false for a missing file, so false does not tell "absent" apart from "could not
        // delete". A non-empty directory is not removed here; deleteDirWihtFile handles that case.
        if (file.exists()) {
            return file.delete()
        }
        return false
    }

    /**
     * 创建文件夹
     */
    @JvmStatic
    fun mkdir(path: String?): Boolean {
        return if (path.isNullOrEmpty()) {
            false
        } else mkdir(File(path))
    }

    @JvmStatic
    fun mkdir(file: File): Boolean {
        // mkdirs also returns false when the directory already exists, so callers cannot read
        // false as failure alone.
        return file.mkdirs()
    }

    /**
     * 删除文件夹及其中的文件
     */
    @JvmStatic
    fun deleteDirWihtFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return deleteDirWihtFile(File(path))
    }

    /**
     * 删除文件夹及其中的文件
     */
    @JvmStatic
    fun deleteDirWihtFile(dir: File?): Boolean {
        // A path that is a plain file also returns true and is left untouched. Otherwise children
        // are removed depth first, then dir itself. Child results are ignored, and only the final
        // delete decides the return value, which is false if anything left dir non-empty.
        if (dir == null || !dir.exists() || !dir.isDirectory) return true // 不存在的文件认为已删除
        val list = dir.listFiles()
        for (child in list) {
            if (child.isFile) {
                child.delete()
            } else if (child.isDirectory) {
                deleteDirWihtFile(child) // 递规的方式删除文件夹
            }
        }
        return dir.delete()
    }

    /**
     * 拷贝目录/文件
     *
     * @param localPath  源路径
     * @param targetPath 目标路径
     */
    @JvmStatic
    fun copyFiles(localPath: String?, targetPath: String?) {
        // Bad input is only printed and the method returns nothing, so callers cannot detect
        // whether the copy happened.
        if (localPath.isNullOrEmpty() || targetPath.isNullOrEmpty()) {
            println("参数为空: localPath:$localPath \t targetPath:$targetPath")
            return
        }
        val localFile = File(localPath)
        val targetFile = File(targetPath)

        if (!exists(localFile)) {
            println("目标不存在:$localPath")
            return
        }

        // A single file replaces the target: an existing target is deleted first, otherwise
        // missing parent directories are created, and then copy recreates the file.
        if (localFile.isFile) {
            if (exists(targetFile)) {
                delete(targetFile)
            } else {
                val parentFile = targetFile.parentFile
                if (!exists(parentFile)) {
                    mkdir(parentFile)
                }
            }
            copy(localFile, targetFile)
            return
        }
        // For a directory, targetFile is created with mkdir, which makes only one level, so the
        // target's parent must already exist, as it does for every nested call. Children are
        // handled by type, and entries that are neither files nor directories are skipped.
        val files: Array<String> = localFile.list()
        if (!targetFile.exists()) {
            targetFile.mkdir()
        }
        for (tem in files) {
            val localPathTem: String = localPath + separator + tem
            val targetPathTem: String = targetPath + separator + tem
            val filesTem = File(localPathTem)
            if (filesTem.isDirectory()) {
                copyFiles(localPathTem, targetPathTem)
            } else if (filesTem.isFile()) {
                copy(File(localPathTem), File(targetPathTem))
            }
        }
    }

    /**
     * 创建文件
     * path 文件路径
     * content 文件内容
     *
     * 如果创建文件失败,则返回false
     */
    @JvmStatic
    fun createFile(path: String?, content: String): Boolean {
        println("测试")
        // Missing parent directories are created. The file is then truncated and written with the
        // content's UTF-8 bytes, which is toByteArray's default charset. Returns true only when
        // the write completes; the finally close covers failures between opening and writing.
        val file = File(path)
        val parentFile = file.parentFile
        if (!exists(parentFile)) {
            println("创建父文件夹:" + parentFile.mkdirs())
        }
        println("测试")
        println(file.path)
        var fos: FileOutputStream? = null
        try {
            file.createNewFile()
            fos = FileOutputStream(file)
            val data = content.toByteArray()
            fos.write(data)
            fos.close()
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()

        } finally {
            close(fos)
        }
        return false
    }

    /**
     * 创建外部文件
     * path 文件路径
     * content 文件内容
     *
     * 如果创建文件失败,则返回false
     */
    @JvmStatic
    fun createExternalFile(
        path: String?,
        content: String
    ): Boolean {
        // path is resolved against the external storage root, so "cfg/a.txt" lands under that
        // directory. An existing file is truncated and rewritten with UTF-8 bytes.
        val file = File(Environment.getExternalStorageDirectory(), path)
        val parentFile = file.parentFile
        if (!exists(parentFile)) {
            println("创建父文件夹:" + parentFile.mkdirs())
        }
        var fos: FileOutputStream? = null
        try {
            if (!file.exists()) {
                println("创建外部文件:" + file.createNewFile())
            }
            fos = FileOutputStream(file)
            val data = content.toByteArray()
            fos.write(data)
            fos.close()
            return true
        }  catch (e: IOException) {
            e.printStackTrace()

        } finally {
            close(fos)
        }
        return false
    }

    /**
     * Receives the unzip outcome. Argument errors come directly from unZip. Not-found, success and
     * extraction errors come from inside the Runnable that UnZipFolder posts.
     */
    interface OnUnZipListener {
        /**
         * 解析响应回调
         * @param result 解压结果
         */
        fun onUnZipResult(result: ResponseModel<UnZipModel?>)
    }


    /**
     * 解压缩文件
     * zipFile 文件
     * targetFolderFile指定解压到的目录
     */
    @JvmStatic
    fun unZip(zipFile: String?, targetFolderFile: String?, listener: OnUnZipListener) {
        // The order of checks decides which error is reported: a missing zipFile is reported
        // before a missing target. The zip may be either a local file or an asset path.
        if(zipFile==null || zipFile==""){
            listener.onUnZipResult(ResponseModel.buildNullObjectError("zipFile"))
        }else if(targetFolderFile==null || targetFolderFile==""){
            listener.onUnZipResult(ResponseModel.buildNullObjectError("targetFolderFile"))
        }else if(!exists(zipFile) && !existsInAssets(zipFile)){
            listener.onUnZipResult(ResponseModel.buildNotFileError("$zipFile \t 不存在文件~"))
        }else{
            UnZipFolder(zipFile,targetFolderFile,listener)
        }
    }


    @JvmStatic
    fun UnZipFolder(zipFileString: String, outPathString: String,listener: OnUnZipListener) {

        // Extraction happens inside the Runnable passed to AndroidUtilities.runOnNonUiThread.
        // Results reach the caller only through listener, never as a return value.
        AndroidUtilities.runOnNonUiThread(Runnable {
            var zipinputStream: ZipInputStream?=null
            var out: FileOutputStream? = null
            // 开始异步解压
            try {
                println("异步解压开始解压")

                val zipStream: InputStream
                // UnZipFolder is public and may be called without unZip's checks, so the source is
                // resolved again here. A local file takes precedence over an asset with the same
                // path.
                if(exists(zipFileString)){
                    // 如果是本地文件的话
                    zipStream = FileInputStream(zipFileString)
                }else if(existsInAssets(zipFileString)){
                    // 如果资源文件是在assets 中的
                    zipStream = getAssetsFileStream(zipFileString)
                }else{
                    listener.onUnZipResult(ResponseModel.buildNotFileError("$zipFileString \t 不存在文件~"))
                    return@Runnable
                }

                zipinputStream = ZipInputStream(zipStream)
                var zipEntry: ZipEntry?
                var szName = ""
                // Each nextEntry positions the stream at that entry's data. The read below then
                // returns -1 at the end of the entry, not at the end of the archive.
                while (zipinputStream.nextEntry.also({
                                zipEntry = it
                            }) != null) {
                    szName = zipEntry!!.name
                    // Directory entry names end with a slash, which is dropped before resolving,
                    // so "res/img/" becomes "res/img". entryFile throws IOException for names such
                    // as "../x" that resolve outside outPathString, and the catch below then ends
                    // the whole extraction.
                    if (zipEntry!!.isDirectory()) {
                        //获取部件的文件夹名
                        szName = szName.substring(0, szName.length - 1)
                        val folder = entryFile(outPathString, szName)
                        folder.mkdirs()
                    } else {
                        println(outPathString + File.separator + szName)
                        val file = entryFile(outPathString, szName)
                        // Parents are created here because a file entry can come before its
                        // directory entry or have none. Existing files are overwritten by the
                        // FileOutputStream below.
                        if (!file.exists()) {
                            println("Create the file:" + outPathString + File.separator + szName)
                            file.parentFile.mkdirs()
                            file.createNewFile()
                        }
                        // 获取文件的输出流
                        out = FileOutputStream(file)
                        var len: Int
                        val buffer = ByteArray(1024)
                        // 读取（字节）字节到缓冲区
                        while (zipinputStream.read(buffer).also({
                                    len = it
                                }) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len)
                            out.flush()
                        }
                        out.close()
                    }
                }

                // On success the result carries the source and target paths, not a list of the
                // extracted entries.
                val unZipModel = UnZipModel()
                unZipModel.localPath = zipFileString
                unZipModel.targetPath = outPathString

                listener.onUnZipResult(ResponseModel.buildOk(unZipModel))

            } catch (e: Exception) {
                e.printStackTrace()

                // Any failure, including an IOException from entryFile or a corrupt archive, is
                // reported through buildUnZipError. Files extracted before the failure stay on
                // disk.
                listener.onUnZipResult(ResponseModel.buildUnZipError(e))

            } finally {
                // Closing the ZipInputStream also closes the underlying file or asset stream. out is
                // the entry being written when an error ended the loop.
                close(zipinputStream, out)
            }
        })

    }


    /**
     * 根据压缩包中的条目名称得到目标文件,条目必须位于解压目录之内
     */
    @Throws(IOException::class)
    private fun entryFile(outPathString: String, entryName: String): File {
        // Both the base and the entry path are made canonical, so ".." segments and symlinks are
        // resolved before comparing. The prefix always ends with a separator: with base
        // "/data/out", an entry resolving to "/data/outside/x" fails the prefix "/data/out/". The
        // base itself is accepted.
        val base = File(outPathString + File.separator).canonicalFile
        val file = File(outPathString + File.separator + entryName)
        val target = file.canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        if (target != base && !target.path.startsWith(prefix)) {
            throw IOException("Zip entry is outside of the target dir: $entryName")
        }
        return file
    }


    /**
     * 加载本地文件
     * path 文件路径
     * 返回文件内容
     * 可能存在返回空字符串(文件为空),也有可能是文件读取失败
     */
    @JvmStatic
    fun loadFileContent(path: String): String {
        // Reads a local file first and an asset second; a path found in neither also returns "".
        // readLine strips the line terminators and lines are rejoined with "\n", so a trailing
        // newline is not kept.
        var br: BufferedReader? = null
        return try {
            val stream: InputStream?
            if(exists(path)){
                stream = FileInputStream(path)
            }else if(existsInAssets(path)){
                stream = getAssetsFileStream(path)
            }else{
                return ""
            }
            br = BufferedReader(InputStreamReader(stream))
            val sb = StringBuilder()

            while (true) {
                val line = br.readLine()?: break
                if (sb.isNotEmpty()) {
                    sb.append("\n")
                }
                sb.append(line)
            }

            sb.toString()

        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } finally {
            try {
                br?.close()
            } catch (e: IOException) {
            }
        }
    }


    /**
     * 加载外部文件
     * path 文件路径
     * 返回文件内容
     * 可能存在返回空字符串(文件为空),也有可能是文件读取失败
     */
    @JvmStatic
    fun loadExternalFileContent(path: String): String {
        // path is resolved against the external storage root. Only that file is read here, with no
        // asset fallback.
        val file = File(Environment.getExternalStorageDirectory(), path)
        var br: BufferedReader? = null
        return try {
            var fis: FileInputStream? = null
            if (file.exists()) {
                fis = FileInputStream(file)
            }else{
                return ""
            }
            br = BufferedReader(InputStreamReader(fis))
            val sb = StringBuilder()
            while (true) {
                val line = br.readLine()?: break
                if (sb.isNotEmpty()) {
                    sb.append("\n")
                }
                sb.append(line)
            }
            sb.toString()

        }  catch (e: IOException) {
            e.printStackTrace()
            ""

        } finally {
            try {
                br?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 获取根目录文件：/data
     */
    val rootPath: String
        get() = Environment.getDataDirectory()
            .absolutePath

    /**
     * 获取app上下文的可写的文件目录 返回的是路径的形式
     */
    val appFileWritablePath: String
        get() = FenreliaSdk.getApplicationContext().getFilesDir()
            .getAbsolutePath()

    /**
     * 获取app上下文的可写的缓存作用目录 返回的是路径的形式
     */
    val appCacheWritablePath: String
        get() = FenreliaSdk.getApplicationContext().getCacheDir()
            .getAbsolutePath()


    /**
     * 获取应用中可写的文件夹目录
     */
    val appWritablePath: String
        get() = getAppWritablePath("FENRELIA")


    /**
     * 获取应用中可写的文件夹目录
     * @param dirName 子文件夹的名称
     * 如果不存在就创建
     */
    @JvmStatic
    fun getAppWritablePath(dirName: String?): String {
        // Context.getDir creates the directory when it is missing and places it in the app's
        // private data area with an "app_" prefix, so "FENRELIA" becomes app_FENRELIA.
        val filesDir = FenreliaSdk
            .getApplicationContext()
            .getDir(dirName, Context.MODE_PRIVATE)
        return filesDir.absolutePath
    }

    /**
     * 获取手机外部内存上可写的文件夹目录
     */
    @JvmStatic
    fun getAppExternalWriteablePath():String {
        // Builds the path without creating the directory, so callers must create it before writing
        // into it.
        var dirpath = Environment.getExternalStorageDirectory().path + "/FENRELIA"
        if (dirpath.equals("", ignoreCase = true)) {
            dirpath = FenreliaSdk
                .getApplicationContext()
                .getDir("FENRELIA", Context.MODE_PRIVATE).absolutePath
        }
        return dirpath
    }

    /**
     * 计算文件大小
     */
    @JvmStatic
    fun fileLength(path: String): Int {
        // Returns -1 when the path is in neither the file system nor the assets. -999 remains when
        // opening the stream or available() throws. Otherwise the result is available() on the
        // freshly opened stream.
        var length = -999
        var fis: InputStream?=null
        try {
            if(exists(path)){
                fis = FileInputStream(path)
            }else if(existsInAssets(path)){
                fis = getAssetsFileStream(path)
            }else{
                return -1
            }
            length = fis.available()

        } catch (e: IOException) {
            e.printStackTrace()

        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return length
    }
}
