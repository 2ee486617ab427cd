/*
 * Data map whose keys are NodeObjectProperty, reported to TscDataMap as its class.
 */
package com.intellij.lang.typescript.tsc.gen

internal class NodeObjectDataMap : TscDataMap<NodeObjectProperty>() {
  override fun getEnumClass(): Class<NodeObjectProperty> {
    return NodeObjectProperty::class.java
  }
}
