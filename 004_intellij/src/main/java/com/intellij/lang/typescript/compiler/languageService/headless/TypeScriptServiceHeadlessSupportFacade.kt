package com.intellij.lang.typescript.compiler.languageService.headless

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.psi.PsiFile

/**
 * Support of the TypeScript service without a visible editor; its steps log what they open and close here.
 */
object TypeScriptServiceHeadlessSupportFacade {
  internal val logger: Logger = logger<TypeScriptServiceHeadlessSupportFacade>()
}

/**
 * The errors that the server finds in [file], highlighted as an editor would be; none when the server gives no answer.
 */
internal suspend fun highlightHack(service: TypeScriptServerServiceImpl, file: PsiFile): List<JSAnnotationError> =
  service.highlightSuspending(file) ?: emptyList()
