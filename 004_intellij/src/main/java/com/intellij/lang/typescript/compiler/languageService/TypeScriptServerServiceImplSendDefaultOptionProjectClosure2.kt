/*
 * Builds a request to open the project's default-options config as an external project and sends
 * it through the queue, returning the command result. It returns null instead when no default
 * config exists or its name cannot be normalized.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenExternalProjectRequest
import com.intellij.openapi.application.readAction

import io.opentelemetry.api.trace.Span

internal class TypeScriptServerServiceImplSendDefaultOptionProjectClosure2(
  private val queue: JSLanguageServiceQueue,
  private val serviceImpl: TypeScriptServerServiceImpl,
) : suspend (Span) -> JSLanguageServiceQueue.CommandResult? {
  override suspend operator fun invoke(span: Span): JSLanguageServiceQueue.CommandResult? {
    // The config lookup and name normalization run inside a read action. The labeled returns make
    // the lambda yield null rather than leave invoke, and the elvis operator that follows turns
    // that null into a null result.
    val request = readAction {
      val defaultOptionsConfig = TypeScriptLanguageServiceUtil.getDefaultOptionsConfig(serviceImpl.myProject) ?: return@readAction null
      val name = JSLanguageServiceUtil.normalizeNameAndPath(defaultOptionsConfig) ?: return@readAction null
      TypeScriptOpenExternalProjectRequest(name)
    } ?: return null
    // Reached only with a non-null request. The queue's result, which may itself be null, is
    // handed back unchanged.
    return queue.execute(request)
  }
}
