package com.fenrelia.support.utils

import android.content.Context
import java.io.File

object PathUtils {
    fun getDataFilePath(context: Context):String {
        // Every path ends with a separator, so callers can append a file name directly.
        val path = context.filesDir.absolutePath + File.separator
        return path
    }

    fun getDataCachePath(context: Context):String {
        val cache = context.cacheDir
        val path = cache.absolutePath + File.separator
        return path
    }

    fun getDataPath(context: Context, name: String?, mode: Int):String {
        // getDir creates the directory if it is missing. mode is a Context MODE_ constant.
        val dir = context.getDir(name, mode)
        val path = dir.absolutePath + File.separator
        return path
    }
}
