/*
 * Runs the server's start-up sequence on one queue: initial configuration, code-fix state, a fake
 * open file, inferred-project options and default project options.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.application.readAction
import io.opentelemetry.api.trace.Span

internal class TypeScriptServerServiceImplInitializeClosure2(
  private val server: TypeScriptServerServiceImpl,
  private val scope: TypeScriptLanguageServiceQueueImpl,
) : suspend (Span) -> Unit {
  override suspend fun invoke(traceSpan: Span) {
    server.initiallyConfigure(scope)
    TypeScriptServerServiceImpl.sendUpdateCodeFixesState(scope)
    TypeScriptServerServiceImpl.sendOpenFakeFile(scope)
    server.sendSetCompilerOptionsForInferredProjects(scope, false)
    server.sendDefaultOptionProject(scope)

    // The initial open commands are read inside a read action and sent only after every
    // configuration command above.
    val initialState = readAction { server.getInitialOpenCommands() }
    TypeScriptServerServiceImpl.sendInitialOpenState(scope, initialState)
  }
}
