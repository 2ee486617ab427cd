/*
 * A data map keyed by IndexInfoObjectProperty, which it reports as its enum class.
 */
package com.intellij.lang.typescript.tsc.gen

class IndexInfoObjectDataMap : TscDataMap<IndexInfoObjectProperty>() {
  override fun getEnumClass(): Class<IndexInfoObjectProperty> = IndexInfoObjectProperty::class.java
}
