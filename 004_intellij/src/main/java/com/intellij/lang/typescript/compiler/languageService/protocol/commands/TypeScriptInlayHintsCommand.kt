/*
 * Queues "provideInlayHints" with a file range and, unlike the JSON-returning commands, passes the
 * whole service result back unchanged.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult

class TypeScriptInlayHintsCommand(args: TypeScriptInlayHintsRequestArgs) :
  TypeScriptServiceQueueCommand<TypeScriptInlayHintsRequestArgs, TypeScriptServiceResult>(
    command = "provideInlayHints",
    args = args
  ) {
  /**
   * No parsing happens here; reading the result is left to the caller.
   */
  override fun processResult(result: TypeScriptServiceResult): TypeScriptServiceResult = result
}
