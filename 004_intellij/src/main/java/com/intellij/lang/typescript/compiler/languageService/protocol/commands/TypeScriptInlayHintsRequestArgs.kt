/*
 * Extends the file object with a mutable start offset and length, both 0 by default, describing a
 * span for inlay hints.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import java.util.Objects

class TypeScriptInlayHintsRequestArgs: TypeScriptFileObject() {

  @JvmField
  var start: Int = 0

  @JvmField
  var length: Int = 0

  /**
   * Combines the superclass hash with start and length so that equal spans of equal files hash
   * alike.
   */
  override fun hashCode(): Int = Objects.hash(super.hashCode(), start, length)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is TypeScriptInlayHintsRequestArgs && super.equals(other) && start == other.start && length == other.length
  }
}
