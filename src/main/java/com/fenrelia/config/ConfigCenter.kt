/*
 * Loads two JSON assets in init and then serves the parsed runtime and language configurations.
 * init stores the context, reads runtime_config.json, then reads a language file whose name
 * depends on isOversea. isOversea must therefore be set before init, and changing it later does
 * not reload the strings. Both getters throw until init has run, because their fields are
 * lateinit.
 */
package com.fenrelia.config

import android.content.Context
import com.fenrelia.platform.RuntimeConfig

object ConfigCenter {

    private var applicationContext: Context? = null

    private lateinit var runtimeConfig: RuntimeConfig

    private lateinit var languageConfig: LanguageConfig

    var isOversea: Boolean = false

    fun init(context: Context) {
        applicationContext = context
        runtimeConfig = loadRuntimeConfiguration(context)
        languageConfig = loadLanguageConfiguration(context)
    }

    private fun loadRuntimeConfiguration(context: Context): RuntimeConfig {
        val filePath = "runtime_config.json"
        // A missing asset makes open throw out of init and leaves the later lateinit fields unset;
        // use on the reader closes the stream.
        val inputStream = context.assets.open(filePath)
        return inputStream.bufferedReader().use {
            val configString = it.readText()
            RuntimeConfig(configString)
        }
    }

    private fun loadLanguageConfiguration(context: Context): LanguageConfig {
        val prefix = "sdk/string/"
        // With isOversea true the path is sdk/string/en.json, otherwise sdk/string/zh-cn.json.
        val middle = if(isOversea) "en" else "zh-cn"
        val suffix = ".json"
        val filePath = "$prefix$middle$suffix"

        val inputStream = context.assets.open(filePath)
        return inputStream.bufferedReader().use {
            val strings = it.readText()
            LanguageConfig(strings)
        }
    }

    fun runtimeConfig(): RuntimeConfig {
        return runtimeConfig
    }

    fun languageConfig(): LanguageConfig {
        return languageConfig
    }

}
