/*
 * Builds the module and dispatcher lists once, when the object is first used. A factory class
 * loaded by name supplies class names. Each class is loaded and its static INSTANCE field is read,
 * which is how Kotlin objects expose their singleton. Both lists are copy-on-write, so callers can
 * iterate them safely.
 */
package com.fenrelia

import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IModuleFactory
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.support.utils.LogUtils
import java.util.concurrent.CopyOnWriteArrayList

object ModulesManager {
    private val mDispatchers = CopyOnWriteArrayList<IDispatcher>()
    private val mModules = CopyOnWriteArrayList<IModuleInterfaceRoot>()

    init {
        val classLoader = javaClass.classLoader!!
        val factoryClazz = "com.fenrelia.ModuleFactoryImpl"
        // A missing factory class or a failed cast throws here and fails the object's
        // initialization.
        val factoryInstance = classLoader.loadClass(factoryClazz).newInstance()!! as IModuleFactory
        val modules = factoryInstance.loadModules()
        modules.forEach { className: String ->
            val instance = reflectObjectInstanceByClassName<Any>(
                classLoader, className
            )
            // Classes that fail to load or lack INSTANCE return null and are skipped.
            if (instance != null) {
                mModules.add(instance as IModuleInterfaceRoot)
            }
        }
        factoryInstance.loadDispatchers().forEach { className: String ->
            val instance = reflectObjectInstanceByClassName<Any>(
                classLoader, className
            )
            if (instance != null) {
                mDispatchers.add(instance as IDispatcher)
            }
        }
    }

    fun modules(): List<IModuleInterfaceRoot> = mModules

    fun dispatchers(): List<IDispatcher> = mDispatchers

    private fun <T> reflectObjectInstanceByClassName(classLoader: ClassLoader, className: String): T? {
        return try {
            val clz = classLoader.loadClass(className)
            LogUtils.d("reflect class: $className")
            // The null receiver works because INSTANCE is a static field.
            clz.getField("INSTANCE")[null] as T
        } catch (ignore: Exception) {
            null
        }
    }
}
