/*
 * Builds absolute paths to app-private directories, each ending with the separator so a file name
 * can be appended directly.
 */
package com.fenrelia.support.utils

import android.content.Context
import java.io.File

object PathUtils {
    fun getDataFilePath(context: Context):String {
        return context.filesDir.absolutePath + File.separator
    }

    fun getDataCachePath(context: Context):String {
        return context.cacheDir.absolutePath + File.separator
    }

    fun getDataPath(context: Context, name: String?, mode: Int):String {
        // getDir creates the named directory when it does not yet exist.
        return context.getDir(name, mode).absolutePath + File.separator
    }
}
