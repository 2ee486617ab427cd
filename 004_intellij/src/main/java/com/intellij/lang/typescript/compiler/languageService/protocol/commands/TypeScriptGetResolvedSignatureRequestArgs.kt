/*
 * Request arguments naming a file, a Range in it and an optional project file name, all compared
 * by value as a data class.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.openapi.util.NlsSafe

data class TypeScriptGetResolvedSignatureRequestArgs(
  val file: @NlsSafe String,
  val range: Range,
  val projectFileName: @NlsSafe String?
) : JSLanguageServiceObject
