/*
 * Queues "ideGetTypeProperties" with a type id in a checker context and returns the reply body
 * only when it is a JSON object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult

class TypeScriptGetTypePropertiesCommand(args: TypeScriptGetTypePropertiesRequestArgs)
  : TypeScriptServiceQueueCommand<TypeScriptGetTypePropertiesRequestArgs, JsonObject>("ideGetTypeProperties", args) {

  /**
   * Any body that is not a JSON object yields null rather than a cast failure.
   */
  override fun processResult(result: TypeScriptServiceResult): JsonObject? = result.body as? JsonObject

  override val protocolSupport: ProtocolSupport get() = UniversalSupport(true)
}
