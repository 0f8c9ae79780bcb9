/*
 * Names a Context by its class, with fixed labels for null or the application context itself.
 */
package com.fenrelia.internal

import android.content.Context

object Utility
{
    @JvmStatic
    fun getActivityName(context: Context?): String
    {
        return if(context == null) "null" else if(context === context.applicationContext) "unknown" else context.javaClass.simpleName
    }
}
