/*
 * Queues "ideGetTypeProperty" for one named property of a type and returns the reply body only
 * when it is a JSON object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult

class TypeScriptGetTypePropertyCommand(args: TypeScriptGetTypePropertyRequestArgs)
  : TypeScriptServiceQueueCommand<TypeScriptGetTypePropertyRequestArgs, JsonObject>("ideGetTypeProperty", args) {

  /**
   * Non-object or absent bodies become null.
   */
  override fun processResult(result: TypeScriptServiceResult): JsonObject? = result.body as? JsonObject

  override val protocolSupport: ProtocolSupport get() = UniversalSupport(true)
}
