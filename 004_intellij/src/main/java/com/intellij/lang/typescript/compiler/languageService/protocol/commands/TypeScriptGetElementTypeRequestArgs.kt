/*
 * Element-type request arguments for a file and range; forceReturnType defaults to false and is
 * switched on through copy.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

internal data class TypeScriptGetElementTypeRequestArgs(
  override val file: String,
  val range: Range,
  override val typeRequestKind: String,
  override val projectFileName: String?,
  override val forceReturnType: Boolean = false,
) : TypeScriptGetElementTypeRequestArgsBase
