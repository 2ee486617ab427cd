/*
 * Names a completion entry. The source and data fields default to null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

data class CompletionEntryIdentifier(
  val name: String,
  val source: String?=null,
  val data: Any?=null
)
