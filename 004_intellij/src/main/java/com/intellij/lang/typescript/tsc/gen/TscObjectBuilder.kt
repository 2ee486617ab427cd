/*
 * Adapts a TscObjectFactory to the ObjectBuilder contract: it owns one data map made by the
 * factory, hands that same map to the object it creates, and fills it through the map's update
 * call.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.tsc.TypeScriptCompilerServiceStatisticsCollector
import com.intellij.openapi.components.service

internal class TscObjectBuilder<P>(private val factory: TscObjectFactory<P>) : ObjectBuilder<P, TscObject<P>>()
    where P : Enum<P>, P : TscObjectProperty
{
    val data: TscDataMap<P> = factory.tscDataMapFactory()

    override fun createInitialObject(): TscObject<P> {
        return factory.createObject(data)
    }

    override fun updateData(maxNewEntries: Int, updater: TscDataMapModifier<P>.() -> Unit) {
        data.update(maxNewEntries, updater)
    }

    // An unknown key returns null and is reported to the statistics collector, and the caller then
    // drops it.
    override fun getPropertyByKey(key: String): P? {
        return factory.getEnumPropertyByName(key).also {
            if (it == null) {
                service<TypeScriptCompilerServiceStatisticsCollector>().unknownPropertyReceived(factory::class.java, key)
            }
        }
    }
}
