/*
 * Helpers for bit-flag tests and for reading node data.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.tsc.refreshable.TscFreshDeclaration

/**
 * True when any bit is shared: 6 intersects 2 is true, but 4 intersects 2 is false.
 */
infix fun Int.intersects(flag: Int): Boolean {
  return (this and flag) != 0
}

/**
 * Uses the fresh declaration's data when present; any other node must be a NodeBase, or the cast
 * throws.
 */
val Node.data get() = (this as? TscFreshDeclaration)?.data ?: (this as NodeBase).data

val Node.computedProperty: Boolean? get() = data[NodeObjectProperty.computedProperty] as Boolean?
