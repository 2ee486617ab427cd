/*
 * Common fields of element-type request arguments; being sealed, it can only be implemented in
 * this module and package.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

internal sealed interface TypeScriptGetElementTypeRequestArgsBase : JSLanguageServiceObject {
  val file: String
  val typeRequestKind: String
  val projectFileName: String?
  val forceReturnType: Boolean
}
