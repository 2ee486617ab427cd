/*
 * Groups the values identifying a cached type result; data-class equality and hashing use all four
 * properties, so any differing value gives a distinct key.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptTypeRequestKind
import com.intellij.openapi.vfs.VirtualFile

/**
 * A null projectFile is a valid value, and keys with different psiModificationCount values are
 * never equal.
 */
internal data class JSServicePoweredTypeCacheKey(
  val service: TypeScriptService,
  val projectFile: VirtualFile?,
  val typeRequestKind: TypeScriptTypeRequestKind,
  val psiModificationCount: Long,
)
