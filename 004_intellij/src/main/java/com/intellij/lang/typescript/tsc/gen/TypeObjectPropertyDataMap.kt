/*
 * A data map keyed by TypeObjectProperty that reports that enum class to its base.
 */
package com.intellij.lang.typescript.tsc.gen

internal class TypeObjectPropertyDataMap : TscDataMap<TypeObjectProperty>() {
  override fun getEnumClass(): Class<TypeObjectProperty> = TypeObjectProperty::class.java
}
