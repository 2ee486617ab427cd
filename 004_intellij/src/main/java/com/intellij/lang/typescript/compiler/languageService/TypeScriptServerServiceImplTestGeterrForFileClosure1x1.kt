/*
 * Adapts geterrForFile to a suspending function of a CoroutineScope. The scope goes unused, delay
 * and timeout pass through unchanged, and the error list or null is returned.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.psi.PsiFile

import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServerServiceImplTestGeterrForFileClosure1x1(
  private val serviceImpl: TypeScriptServerServiceImpl,
  private val file: PsiFile,
  private val delay: Int,
  private val timeout: Int,
) : suspend (CoroutineScope) -> List<JSAnnotationError>? {
  override suspend operator fun invoke(scope: CoroutineScope): List<JSAnnotationError>? {
    return serviceImpl.geterrForFile(file, delay, timeout)
  }
}
