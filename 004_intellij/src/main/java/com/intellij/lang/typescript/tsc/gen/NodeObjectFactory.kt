/*
 * Singleton factory that gives NodeObjectDataMap storage for NodeObjectProperty keys and wraps
 * each filled map in a NodeImpl.
 */
package com.intellij.lang.typescript.tsc.gen

object NodeObjectFactory : TscObjectFactory<NodeObjectProperty>(NodeObjectProperty::class, ::NodeObjectDataMap) {

    override fun createObject(data: TscDataMap<NodeObjectProperty>): TscObject<NodeObjectProperty> {
        return NodeImpl(data)
    }
}
