/*
 * Wraps a compiler-service type lookup for one element as a suspend function value that callers
 * can run with a coroutine scope.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.resolve.TypeScriptCompilerEvaluationFacade
import com.intellij.openapi.application.readActionBlocking
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

// Asks the compiler service for the element's type inside a blocking read action.
internal class TraceTypeScriptServiceTypeEvaluatorRequestAndEvaluateTypeTypeFromServiceClosure(
  private val element: JSElement,
  private val project: Project,
) : suspend (CoroutineScope) -> JSType? {
  override suspend fun invoke(scope: CoroutineScope): JSType? = readActionBlocking {
    // The lookup runs inside withTypeEvaluationLocation, scoped to this same element.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation<JSType?>(element) {
      val service = project.service<TypeScriptCompilerEvaluationFacade>()
      // Yields null when the service returns no type; otherwise the result is converted with
      // asJSType.
      service.getTSTypeFromService(element)?.asJSType()
    }
  }
}
