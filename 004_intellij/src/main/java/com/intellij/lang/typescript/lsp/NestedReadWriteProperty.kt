/*
 * Delegates a property to a mutable property of a receiver fetched anew from currentReceiver on
 * every get and set, so each access follows whichever receiver it returns then.
 */
package com.intellij.lang.typescript.lsp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty

class NestedReadWriteProperty<Receiver, Value>(
  private val currentReceiver: () -> Receiver,
  private val nestedProperty: KMutableProperty1<Receiver, Value>,
) : ReadWriteProperty<Any, Value> {

  override fun getValue(thisRef: Any, property: KProperty<*>): Value =
    nestedProperty.get(currentReceiver())

  override fun setValue(thisRef: Any, property: KProperty<*>, value: Value): Unit =
    nestedProperty.set(currentReceiver(), value)
}
