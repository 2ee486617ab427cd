/*
 * Sends a list of code-action commands to the TypeScript compiler service in the background. The
 * send runs on the IO dispatcher inside the project's TypeScriptServerServiceCoroutineScope, so
 * the caller returns at once and gets no result back.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes

import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceCoroutineScope
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ApplyCodeActionCommandRequest
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object ApplyCodeActionCommandHelper {
  /**
   * Send commands that tell the TypeScript language service to apply code actions.
   *
   * It launches inside [TypeScriptServerServiceCoroutineScope]
   */
  fun sendCommands(
    project: Project,
    commands: List<Map<Any, Any?>>?,
    service: TypeScriptCompilerService
  ) {
    // A null or empty list returns before any coroutine is launched.
    if (commands.isNullOrEmpty()) return

    val scope = project.service<TypeScriptServerServiceCoroutineScope>()
    scope.cs.launch(Dispatchers.IO) {
      // If the send takes longer than 4000 ms it is cancelled and withTimeoutOrNull yields null,
      // which is discarded.
      withTimeoutOrNull(4000L) {
        // fire and forget
        service.sendCommand(ApplyCodeActionCommandRequest(commands))
      }
    }
  }
}
