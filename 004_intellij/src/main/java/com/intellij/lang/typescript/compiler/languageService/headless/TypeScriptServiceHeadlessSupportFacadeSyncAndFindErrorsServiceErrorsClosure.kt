/*
 * Wraps a request for the TypeScript service's errors on one file as a suspend function object.
 * Invoking it runs highlightHack inside a read action, bounded by the language service timeout.
 */
package com.intellij.lang.typescript.compiler.languageService.headless

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.psi.PsiFile
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class TypeScriptServiceHeadlessSupportFacadeSyncAndFindErrorsServiceErrorsClosure(
  private val service: TypeScriptServerServiceImpl,
  private val file: PsiFile,
) : suspend () -> List<JSAnnotationError> {
  // Queries the service inside a read action; a timeout yields no errors instead of failing
  override suspend fun invoke(): List<JSAnnotationError> = readAction {
    // readAction's block is not suspending, so runBlockingCancellable blocks inside it to let
    // highlightHack suspend while the read lock is held.
    runBlockingCancellable {
      try {
        // When the limit from JSLanguageServiceUtil.getTimeout() passes, withTimeout cancels
        // highlightHack and throws TimeoutCancellationException.
        withTimeout(JSLanguageServiceUtil.getTimeout()) {
          highlightHack(service, file)
        }
      }
      catch (e: TimeoutCancellationException) {
        TypeScriptServiceHeadlessSupportFacade.logger.warn("Timeout while waiting for TypeScriptService")
        // Only the timeout is caught here, so other exceptions, including ordinary cancellation,
        // reach the caller.
        emptyList()
      }
    }
  }
}
