/*
 * Argument object for applyCodeActionCommand. The list passed in is stored as it is, without
 * copying.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class ApplyCodeActionCommandRequestArgs(command: List<Map<Any, Any?>>) : JSLanguageServiceObject {
  val command: List<Map<Any, Any?>> = command
}
