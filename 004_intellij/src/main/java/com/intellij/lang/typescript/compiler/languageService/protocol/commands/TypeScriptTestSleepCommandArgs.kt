/*
 * Value-compared arguments for the sleep command: the duration in milliseconds and whether the
 * sleep may be cancelled.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

data class TypeScriptTestSleepCommandArgs(
  val durationMs: Int,
  val cancellable: Boolean
): JSLanguageServiceObject
