/*
 * Wraps the default MMKV store for string writes, reads and removals, initialising MMKV on first
 * use from AppGlobals' application.
 */
package com.fenrelia.custom

import android.util.Log
import com.fenrelia.global.AppGlobals
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

object MmkvUtils {

    private val mMKV: MMKV by lazy(LazyThreadSafetyMode.NONE) {
        // Throws if AppGlobals.application is still null on first access.
        val root = MMKV.initialize(AppGlobals.application!!)
        Log.i("MmkvUtils", "mmkv root: $root")
        return@lazy MMKV.defaultMMKV()
    }

    fun write(key: String, value: String) = mMKV.encode(key, value)

    fun read(key: String): String = mMKV.decodeString(key, "")

    fun removeKey(key: String) {
        mMKV.removeValueForKey(key)
    }

}
