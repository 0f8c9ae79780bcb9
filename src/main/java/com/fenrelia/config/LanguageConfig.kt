/*
 * Parses the JSON once at construction, where invalid JSON throws, and getValue returns empty for
 * a missing key.
 */
package com.fenrelia.config

import org.json.JSONObject

data class LanguageConfig(private val configString: String) {

    private var json: JSONObject? = null

    init {
        json = JSONObject(configString)
    }

    fun getValue(key: String?): String = json!!.optString(key)
}
