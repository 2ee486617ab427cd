/*
 * Queues the "ideGetSymbolType" command with symbol-type arguments and hands back the reply body,
 * but only when that body is a JSON object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult

class TypeScriptGetSymbolTypeCommand(args: TypeScriptGetSymbolTypeRequestArgs)
  : TypeScriptServiceQueueCommand<TypeScriptGetSymbolTypeRequestArgs, JsonObject>("ideGetSymbolType", args) {

  /**
   * The safe cast turns a body of any other type, or a missing one, into null instead of throwing.
   */
  override fun processResult(result: TypeScriptServiceResult): JsonObject? = result.body as? JsonObject

  override val protocolSupport: ProtocolSupport get() = UniversalSupport(true)
}
