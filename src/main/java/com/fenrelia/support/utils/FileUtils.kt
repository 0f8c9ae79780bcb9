/*
 * Provides file helpers for deleting, creating, renaming, copying, reading and writing files and
 * app assets. Most methods report failure as a false or null result, or -1 for size, instead of
 * throwing. The exceptions are getFileSize, inputStreamToString, readFully and
 * copyAssetResourceToFile, which can still throw. The deletion methods build on each other:
 * deleteAllInDir goes through deleteFilesInDirWithFilter, which calls deleteDir for
 * subdirectories, and deleteDir recurses to the bottom of the tree. Failures are logged through
 * LogUtils, and the created files and directories depend on the app having write permission.
 */
package com.fenrelia.support.utils

import android.content.Context
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter

object FileUtils {
    /**
     * 删除目录下的所有文件
     *
     * @param dir 目录
     * @return `true`: 删除成功
     * `false`: 删除失败
     */
    fun deleteAllInDir(dir: File?): Boolean {
        return deleteFilesInDirWithFilter(dir, FileFilter { true })
    }

    /**
     * 删除目录下的所有文件
     *
     * @param pathname 目录路径
     * @return `true`: 删除成功
     * `false`: 删除失败
     */
    fun deleteAllInDir(pathname: String?): Boolean {
        return deleteAllInDir(getFileByPath(pathname))
    }

    /**
     * 删除目录下所有过滤的文件
     *
     * @param dir 目录
     * @return `true`: 删除成功
     * `false`: 删除失败
     */
    fun deleteFilesInDirWithFilter(dir: File?, fileFilter: FileFilter): Boolean {
        // A null directory is a failure, but a missing one counts as already empty.
        if (dir == null) return false
        // 目录不存在返回true
        if (!dir.exists()) return true
        // 不是目录返回false
        if (!dir.isDirectory) return false
        // 现在文件存在且是文件夹
        val files: Array<File>? = dir.listFiles()
        // An empty listing, or a null listing because the directory cannot be read, returns true
        // without deleting anything.
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                // The filter is tested only on direct children, so a matching subdirectory is
                // removed with all its contents unfiltered.
                if (!fileFilter.accept(file)) continue
                if (file.isFile) {
                    // Stops at the first failure and leaves the earlier entries deleted, so a
                    // false result can mean a partly emptied directory.
                    if (!file.delete()) return false
                } else if (file.isDirectory) {
                    if (!deleteDir(file)) return false
                }
            }
        } else {
            return true
        }
        return true
    }

    /**
     * 删除目录
     *
     * @param dir 目录
     * @return `true`: 删除成功
     * `false`: 删除失败
     */
    fun deleteDir(dir: File?): Boolean {
        // Differs from deleteFilesInDirWithFilter in that it also removes the directory itself
        // once its contents are gone.
        if (dir == null) return false
        // 目录不存在返回true
        if (!dir.exists()) return true
        // 不是目录返回false
        if (!dir.isDirectory) return false
        // 现在文件存在且是文件夹
        val files: Array<File>? = dir.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                if (file.isFile) {
                    if (!file.delete()) return false
                } else if (file.isDirectory) {
                    // Recurses depth-first, so every nested directory is emptied before its own
                    // delete call.
                    if (!deleteDir(file)) return false
                }
            }
        }
        // Fails if the directory still holds an entry that is neither a file nor a directory.
        return dir.delete()
    }

    /**
     * 删除单个文件
     *
     * @param filename 文件路径
     * @return `true`: 删除成功
     * `false`: 删除失败
     */
    fun deleteFile(filename: String?): Boolean {
        return deleteFile(getFileByPath(filename))
    }

    /**
     * 删除文件,删除成功或者文件不存在,返回true
     *
     * @param file 文件
     * @return `true`: 删除成功
     * `false`: 删除失败
     */
    fun deleteFile(file: File?): Boolean {
        // Gives true for a missing file, false for null or for a directory, and otherwise the
        // result of File.delete.
        return file != null && (!file.exists() || file.isFile && file.delete())
    }

    fun getFileByPath(filename: String?): File? {
        // Null or whitespace-only paths give null, so the deleteFile and rename overloads fail on
        // them.
        return if (isSpace(filename)) null else File(filename)
    }

    /**
     * 获取文件大小
     *
     * @param fileName 文件名
     * @return 单位字节为byte
     */
    @Throws(IOException::class)
    fun getFileSize(context: Context, fileName: String?): Int {
        var inputStream: InputStream? = null
        var result = -1
        try {
            // A local path is checked before assets, so a file on disk wins over an asset with the
            // same name; when neither is found the method returns -1 before opening any stream.
            inputStream = if (isExist(fileName)) FileInputStream(fileName) else if (isAssetsExits(context, fileName)) context.assets.open(fileName!!) else return -1
            // available() returns the bytes that can be read without blocking, which serves here
            // as the size.
            result = inputStream.available()
        } catch (e: IOException) {
            e.printStackTrace()
            result = -1
        } finally {
            // Runs on success, failure and the early return alike; a close failure propagates,
            // which is why the method declares IOException.
            inputStream?.close()
        }
        return result
    }

    /**
     * Return whether the string is null or white space.
     *
     * @param s The string.
     * @return `true`: yes<br></br>`false`: no
     */
    private fun isSpace(s: String?): Boolean {
        if ((s == null)) return true
        // An all-whitespace string such as "  " counts as space, and so does an empty one.
        return s.all { it.isWhitespace() }
    }

    /**
     * 检测文件是否存在
     *
     * @param name 文件或文件夹名
     * @return true 存在, false 不存在
     */
    fun isExist(name: String?): Boolean {
        val file = File(name)
        return file.exists()
    }

    /**
     * 检测assets资源文件是否存在
     * @param name assets中的文件名
     * @return true 存在, false 不存在
     */
    fun isAssetsExits(context: Context, name: String?): Boolean {
        if (null == name) return false
        return try {
            // Existence is tested by opening the asset and closing it at once; a missing asset
            // shows up as an IOException and gives false.
            context.assets.open(name).close()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 如果存在则删除文件再创建
     * 注：要有创建文件的权限
     */
    fun createFileByDeleteOldFile(file: File?): Boolean {
        if (file == null) return false
        // 文件存在并且删除失败返回false
        if (file.exists() && !file.delete()) return false
        // 创建目录失败返回false
        if (!createOrExistsDir(file.parentFile)) return false
        // By this point any old file has been removed and the parent directory exists, so
        // createNewFile normally returns true.
        return try {
            file.createNewFile()
        } catch (e: Throwable) {
            LogUtils.d("createFileByDeleteOldFile", e)
            false
        }
    }

    /**
     * 关闭所有非空的流，关闭失败只记录日志
     */
    fun closeIO(vararg closeableArr: Closeable?) {
        // Skips null entries and keeps closing the rest after a failure, so one bad stream does
        // not leave the others open.
        for (closeable in closeableArr) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    LogUtils.d("closeIO", e)
                }
            }
        }
    }

    /**
     * 重命名文件
     *
     * @param filename 文件路径
     * @param newName 新名称
     */
    fun rename(filename: String?, newName: String): Boolean {
        return rename(getFileByPath(filename), newName)
    }

    /**
     * 重命名文件，新名称与原名称相同时返回true
     *
     * @param file 文件
     * @param newName 新名称
     */
    fun rename(file: File?, newName: String): Boolean {
        if (file == null || !file.exists() || isSpace(newName)) return false
        // A name equal to the current one succeeds without touching the disk.
        if (newName == file.name) return true
        // The new file stays in the same parent directory, so this method renames a file but never
        // moves it.
        val newFile = File(file.parent + File.separator + newName)
        // Refuses to overwrite an existing target and returns false instead.
        return !newFile.exists() && file.renameTo(newFile)
    }

    /**
     * 创建目录,目录已经存在返回true
     * 注：要有创建目录的权限
     */
    fun createOrExistsDir(file: File?): Boolean {
        // An existing plain file at the path gives false, because a directory cannot be created
        // there.
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }

    fun byteArrayToFile(bytes: ByteArray, fileName: String): Boolean {
        var fos: FileOutputStream? = null
        try {
            val file = File(fileName)
            // 创建目录
            createOrExistsDir(file.parentFile)
            // 创建文件
            createFileByDeleteOldFile(file)
            // The results of the two create calls above are not checked; a failure shows up when
            // the FileOutputStream is opened, which is caught below.
            val bais = ByteArrayInputStream(bytes)
            fos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len = 0
            // Copies in 1024-byte chunks and writes only len bytes, so the last partial chunk does
            // not write stale buffer data.
            while (bais.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            fos.flush()
            bais.close()
            fos.close()
            return true
        } catch (e: Exception) {
            // Only the output stream needs closing here; the ByteArrayInputStream holds no system
            // resource.
            closeIO(fos)
            LogUtils.e("saveBytes2File got error ", e)
        }
        return false
    }

    /**
     * 使用ByteArrayOutputStream将File转为ByteArray
     */
    fun fileToByte(file: File?): ByteArray? {
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(file)
            val byteArrayOutputStream = ByteArrayOutputStream()
            val b = ByteArray(1024)
            var n = 0
            // Reads the whole file into memory, so very large files need heap space equal to their
            // size.
            while (fileInputStream.read(b).also { n = it } != -1) {
                byteArrayOutputStream.write(b, 0, n)
            }
            fileInputStream.close()
            byteArrayOutputStream.close()
            // Returns null instead of a partial array when any read fails.
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            closeIO(fileInputStream)
            e.printStackTrace()
        }
        return null
    }

    /**
     * inputStream转为String
     * 注意：该方法关闭了inputStream的流
     */
    @Throws(IOException::class)
    fun inputStreamToString(inputStream: InputStream?): String {
        // Decodes the stream as UTF-8, and readFully closes the reader, which closes the
        // underlying stream too.
        return readFully(InputStreamReader(inputStream, "UTF-8"))
    }

    @Throws(IOException::class)
    fun readFully(reader: Reader): String {
        return try {
            val writer = StringWriter()
            val buffer = CharArray(1024)
            var count: Int
            // Accumulates the text in 1024-char chunks until read returns -1 at end of stream.
            while (reader.read(buffer).also { count = it } != -1) {
                writer.write(buffer, 0, count)
            }
            writer.toString()
        } finally {
            // The reader is closed even when a read throws, so the caller must not reuse the
            // stream afterwards.
            reader.close()
        }
    }

    /**
     * 复制文件
     *
     * @param fromFile 需要复制的文件
     * @param toFile 目标文件
     */
    fun copy(fromFile: File, toFile: File): Boolean {
        var fromStream: FileInputStream? = null
        var toStream: FileOutputStream? = null
        try {
            if (!fromFile.exists()) return false
            // Creates missing parent directories before opening the output stream, which would
            // otherwise fail with FileNotFoundException.
            if (!toFile.parentFile.exists()) toFile.parentFile.mkdirs()
            if (!toFile.exists()) toFile.createNewFile()
            fromStream = FileInputStream(fromFile)
            // FileOutputStream truncates an existing target, so its old content is replaced, not
            // appended to.
            toStream = FileOutputStream(toFile)
            val bt = ByteArray(2048)
            var c: Int
            while (fromStream.read(bt).also { c = it } != -1) {
                toStream.write(bt, 0, c)
            }
            toStream.flush()
            toStream.close()
            fromStream.close()
            return true
        } catch (e: Exception) {
            // Streams are closed in reverse order of opening; a close that throws here escapes the
            // method.
            toStream?.close()
            fromStream?.close()
            e.printStackTrace()
        }
        return false
    }

    /**
     * Assets复制到本地
     * 例如：Assets资源assets/cartoon_base_asset.apk
     * @param fileName cartoon_base_asset.apk
     * @param toFile 本地路径
     */
    @Throws(FileNotFoundException::class)
    fun copyAssetResourceToFile(
        context: Context,
        fileName: String?,
        toFile: File
    ) {
        // A null fileName throws NullPointerException, and a missing asset throws before any local
        // file is opened.
        val inputStream: InputStream = context.assets.open(fileName!!)
        // use closes both streams even when opening the file, reading or writing throws.
        inputStream.use { FileOutputStream(toFile).use { fos ->
            var byteCount = 0
            val buffer = ByteArray(1024)
            while (inputStream.read(buffer).also { byteCount = it } != -1) {
                fos.write(buffer, 0, byteCount)
            }
            // Flushes before the use blocks close the streams; the readable flag below is set only
            // after the file is fully written.
            fos.flush()
        } }
        //可读权限
        toFile.setReadable(true)
    }
}
