package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.openapi.project.Project
import com.intellij.util.text.SemVer

/**
 * A [TypeScriptService] that talks to the TypeScript server of the service folder over its standard-output protocol.
 */
abstract class TypeScriptCompilerService(project: Project) :
  JSLanguageServiceBase<TypeScriptServiceStandardOutputProtocol>(project), TypeScriptService {
  /** Sends [command] to the server and waits for its answer; null when the server gives none. */
  suspend fun sendCommand(command: JSLanguageServiceCommand): JSLanguageServiceQueue.CommandResult? = getProcess().execute(command)

  companion object {
    /** The oldest typescript package whose server evaluates types for the editor. */
    @JvmField
    val typeEvaluationMinVersion: SemVer = SemVer("5.0.0", 5, 0, 0)
  }
}
