// Stand-in for the host platform: persisted state made of stored properties, each with its default.
package com.intellij.openapi.components

import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  private val properties = ArrayList<StoredProperty<Any>>()

  /** Counts the changes of the stored properties. */
  var modificationCount: Long = 0L
    internal set

  @Suppress("FunctionName")
  fun __getProperties(): List<StoredProperty<Any>> = properties

  protected fun <T> property(defaultValue: T): PropertyDelegateProvider<BaseState, StoredProperty<T>> =
    PropertyDelegateProvider { _, property ->
      StoredProperty(property.name, defaultValue).also {
        @Suppress("UNCHECKED_CAST")
        properties.add(it as StoredProperty<Any>)
      }
    }

  protected fun string(defaultValue: String? = null): PropertyDelegateProvider<BaseState, StoredProperty<String?>> = property(defaultValue)

  protected fun <T : Enum<*>> enum(defaultValue: T): PropertyDelegateProvider<BaseState, StoredProperty<T>> = property(defaultValue)

  protected fun <T : Enum<*>> enum(): PropertyDelegateProvider<BaseState, StoredProperty<T?>> = property(null)
}

class StoredProperty<T>(val name: String, private val defaultValue: T) : ReadWriteProperty<BaseState, T> {
  private var value: T = defaultValue

  fun isEqualToDefault(): Boolean = value == defaultValue

  override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

  override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
    if (this.value != value) thisRef.modificationCount++
    this.value = value
  }
}
