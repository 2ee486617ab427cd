/*
 * Runs one command on the TypeScript process queue and turns its answer into annotation errors for
 * the given path. The CoroutineScope argument goes unused.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand

import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServerServiceImplUpdateFilesAndGetAnnotationsClosure3x1x1(private val process: TypeScriptLanguageServiceQueueImpl,
                                                                                 private val command: JSLanguageServiceCommand,
                                                                                 private val serviceImpl: TypeScriptServerServiceImpl,
                                                                                 private val path: String)
  : suspend (CoroutineScope) -> List<JSAnnotationError>? {
  override suspend operator fun invoke(scope: CoroutineScope): List<JSAnnotationError>? {
    val result = process.execute(command)
    // A null result or an answer-less result gives null rather than an empty list. Otherwise
    // parseGetErrorResult decides the errors for path.
    return (result?.answer?.let { answer ->
      serviceImpl.parseGetErrorResult(answer, path)
    })
  }
}
