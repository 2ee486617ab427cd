/*
 * Queued completionEntryDetails request. The entry identifiers are copied into an array for the
 * arguments, and the reply body is wrapped again under a body key in a new JsonObject.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult

class CompletionDetailsRequest(entryNames: Collection<CompletionEntryIdentifier>) :
  TypeScriptServiceQueueCommand<CompletionDetailsRequestArgs, JsonObject>("completionEntryDetails",
                                                                           CompletionDetailsRequestArgs(
                                                                             entryNames.toTypedArray()
                                                                           )) {
  /**
   * A reply with no body yields null rather than an empty object, so callers must handle null.
   */
  override fun processResult(result: TypeScriptServiceResult): JsonObject? =
    result.body?.let {
      JsonObject().apply { add("body", it) }
    }
}
