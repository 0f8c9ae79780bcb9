/*
 * Parses a JSON config string once and exposes its top-level and "ext" values as strings.
 */
package com.fenrelia.platform

import org.json.JSONObject

data class RuntimeConfig(
    private val configString: String
) {

    private var runtimeJson = JSONObject(configString)

    /**
     * A missing or non-object "ext" becomes an empty object, so extension lookups never throw.
     */
    private var extensionJson = runtimeJson.optJSONObject("ext") ?: JSONObject()

    fun extensionValue(key: String): String {
        return extensionJson.optString(key)
    }

    fun load(key: String): String {
        return runtimeJson.optString(key)
    }

    fun game(): String {
        return load("game")
    }

}
