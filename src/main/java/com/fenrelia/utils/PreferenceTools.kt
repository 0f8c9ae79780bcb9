/*
 * Wraps SharedPreferences access in static helpers callable from Java. Calls without a name
 * argument use the private file "sdk_preference", while overloads taking name work on the file
 * with that name. Every call reopens the file through Context.getSharedPreferences, so the object
 * holds no cached handle or editor.
 */
package com.fenrelia.utils

import android.content.Context
import kotlin.jvm.JvmStatic

object PreferenceTools {

    private val name = "sdk_preference"
    @JvmStatic
    fun getString(context: Context, key: String?): String? {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).getString(key,"")
    }

    @JvmStatic
    fun getInt(context: Context, key: String?): Int {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).getInt(key, -1)
    }

    @JvmStatic
    fun getLong(context: Context, key: String?): Long {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).getLong(key, -1)
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String?): Boolean {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).getBoolean(key, false)
    }

    /**
     * Writes with commit(), which blocks until the write finishes and returns whether it
     * succeeded; every save and removeString variant does the same.
     */
    @JvmStatic
    fun saveString(context: Context, key: String?, value: String?):Boolean {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit().putString(key, value).commit()
    }

    /**
     * Same write, but into the preference file named by name instead of the default file.
     */
    @JvmStatic
    fun saveString(context: Context, name:String?,key: String?, value: String?):Boolean {
        return context.getSharedPreferences(
              name, Context.MODE_PRIVATE
        ).edit().putString(key, value).commit()
    }

    @JvmStatic
    fun removeString(context: Context, name:String?,key: String?):Boolean {
        return context.getSharedPreferences(
              name, Context.MODE_PRIVATE
        ).edit().remove(key).commit()
    }

    @JvmStatic
    fun removeString(context: Context, key: String?):Boolean {
        return context.getSharedPreferences(
              name, Context.MODE_PRIVATE
        ).edit().remove(key).commit()
    }

    @JvmStatic
    fun getString(context: Context, name:String?,key: String?):String? {
        return context.getSharedPreferences(
              name, Context.MODE_PRIVATE
        ).getString(key,"")
    }

    @JvmStatic
    fun saveInt(context: Context, key: String?, value: Int):Boolean {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit().putInt(key, value).commit()
    }

    @JvmStatic
    fun saveLong(context: Context, key: String?, value: Long):Boolean {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit().putLong(key, value).commit()
    }

    @JvmStatic
    fun saveBoolean(context: Context, key: String?, value: Boolean):Boolean {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit().putBoolean(key, value).commit()
    }

    /**
     * Uses apply(), so the change is queued asynchronously and reports no result, unlike
     * removeString's commit(); both remove overloads work the same way.
     */
    @JvmStatic
    fun clear(context: Context){
        context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    @JvmStatic
    fun clear(context: Context,name: String?){
        context.getSharedPreferences(
              name, Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    /**
     * Checks only the default file; containsKey takes an explicit file name.
     */
    @JvmStatic
    fun contaisKey(context: Context,key: String?):Boolean{
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).contains(key)
    }

    @JvmStatic
    fun containsKey(context: Context,name: String?,key: String?):Boolean{
        return context.getSharedPreferences(
               name, Context.MODE_PRIVATE
        ).contains(key)
    }

    @JvmStatic
    fun remove(context: Context,key: String?){
        context.getSharedPreferences(
              name, Context.MODE_PRIVATE
        ).edit().remove(key).apply()
    }

    @JvmStatic
    fun remove(context: Context,name: String?,key: String?){
        context.getSharedPreferences(
               name, Context.MODE_PRIVATE
        ).edit().remove(key).apply()
    }
}
