/*
 * Both lists hold fully qualified class names that ModulesManager loads by reflection.
 */
package com.fenrelia.base

/**
 * 用于注册模块和调用入口的代理接口
 */
interface IModuleFactory {
    fun loadModules(): MutableList<String>
    fun loadDispatchers(): MutableList<String>
}
