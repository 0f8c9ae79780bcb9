/*
 * Lazily resolves and caches the process Application, trying ActivityThread.currentApplication
 * first and AppGlobals.getInitialApplication only if that throws.
 */
package com.fenrelia.global

import android.app.Application

class AppGlobals
{
    companion object
    {
        // Stays null until a lookup succeeds, so every read retries after failed lookups.
        private var sApplication: Application? = null

        // Looks up the running Application through hidden framework APIs via reflection
        val application: Application?
            get()
            {
                if(sApplication == null)
                {
                    try
                    {
                        val method = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        // A null result makes the cast throw, which sends control to the fallback
                        // lookup.
                        sApplication = method.invoke(null) as Application
                    }
                    catch(e: Exception)
                    {
                        e.printStackTrace()

                        try
                        {
                            val method = Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                            sApplication = method.invoke(null) as Application
                        }
                        catch(e1: Exception)
                        {
                            e1.printStackTrace()
                        }
                    }
                }

                // Still null when both lookups failed, so callers must check the result.
                return sApplication
            }
    }
}
