/*
 * Defines a "close" command that sends a file path with config arguments to the TypeScript service
 * and declares that it expects no reply.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs

class CloseFakeFileCommand internal constructor(args: TypeScriptFileWithConfigArgs) : TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>(
  "close", args) {
  /**
   * Always false, so this command declares that the server sends no response to it.
   */
  override val isResponseExpected: Boolean
    get() = false
}
