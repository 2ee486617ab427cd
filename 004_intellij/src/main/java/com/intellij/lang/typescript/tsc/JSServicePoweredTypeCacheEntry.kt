/*
 * Immutable holder that pairs a cache key with a TypeScriptGetElementTypeCommand and a Type that
 * may be null.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeCommand
import com.intellij.lang.typescript.tsc.gen.Type

internal class JSServicePoweredTypeCacheEntry(
  val key: JSServicePoweredTypeCacheKey,
  val command: TypeScriptGetElementTypeCommand,
  val type: Type?,
)
