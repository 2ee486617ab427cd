package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * The compiler options that the server gives the projects it infers for files that no config includes.
 */
class SetCompilerOptionsForInferredProjectsArgs : JSLanguageServiceObject {
  /**
   * Left null until a caller sets the options to send.
   */
  @JvmField var options: Map<String, Any>? = null
}
