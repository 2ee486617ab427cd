/*
 * Issues the ideAreTypesMutuallyAssignable command with two type ids from one checker context and
 * hands back the reply body as a JSON object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult

internal class TypeScriptAreTypesMutuallyAssignableCommand(
  args: TypeScriptAreTypesMutuallyAssignableRequestArgs,
) : TypeScriptServiceQueueCommand<TypeScriptAreTypesMutuallyAssignableRequestArgs, JsonObject>("ideAreTypesMutuallyAssignable", args) {
  override val protocolSupport: ProtocolSupport
    get() = UniversalSupport(true)

  override fun processResult(result: TypeScriptServiceResult): JsonObject? {
    // A missing body or one that is not a JSON object yields null.
    return result.body as? JsonObject
  }
}
