package com.fenrelia.base

import org.json.JSONException
import java.io.IOException

/**
 * invokeIndex selects the method; params and the result are plain strings, either may be null.
 */
interface IDispatcher {
    @Throws(IOException::class, JSONException::class)
    fun invoke(invokeIndex: Int, params: String?): String?
}
