/*
 * Exposes an index entry's key type, value type, readonly flag and optional declaration.
 */
package com.intellij.lang.typescript.tsc.gen

interface IndexInfo {
  val keyType: Type
  val type: Type
  val isReadonly: Boolean
  val declaration: NamedDeclaration?
}
