/*
 * Runs a queued TypeScript service command as a custom request on an LSP-based TypeScript service.
 * doExecute requires the command to declare LSP support, forwards its name, arguments and
 * type-evaluation flag, marks the command completed, and returns the "response" member of the
 * reply.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceRequest
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult
import com.intellij.openapi.project.Project
import com.intellij.util.asSafely
import kotlin.coroutines.CoroutineContext

internal class LspTypeScriptCompilerServiceCustomRequest<Args : JSLanguageServiceObject, Result>(
  command: TypeScriptServiceQueueCommand<Args, Result>,
  service: BaseLspTypeScriptService,
  project: Project,
  coroutineContext: CoroutineContext,
) : TypeScriptServiceRequest<Args, Result, BaseLspTypeScriptService>(command, service, project, coroutineContext) {

  override suspend fun doExecute(): TypeScriptServiceResult {
    val protocolSupport = command.protocolSupport
    // Throws IllegalStateException for commands without LSP support; past this point
    // protocolSupport is smart-cast.
    check(protocolSupport is TypeScriptServiceQueueCommand.LspSupport) {
      "Command $command does not support LSP"
    }
    val result = service.handleCustomTsServerCommand(command.command, command.arguments,
                                                     protocolSupport.requiresTypeEvaluationSupport)
    command.onServiceTaskCompleted(true)
    // A null or non-object reply gives a null response.
    return TypeScriptServiceResult(result?.asSafely<JsonObject>()?.get("response"), true, null)
  }
}
