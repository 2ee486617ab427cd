package com.intellij.lang.typescript.compiler.languageService.headless

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Support of the TypeScript service without a visible editor; its steps log what they open and close here.
 */
object TypeScriptServiceHeadlessSupportFacade {
  internal val logger: Logger = logger<TypeScriptServiceHeadlessSupportFacade>()

  /**
   * The errors that [service] finds in [file]; none when it does not answer within the language services' timeout.
   */
  suspend fun syncAndFindErrors(service: TypeScriptServerServiceImpl, file: PsiFile): List<JSAnnotationError> =
    TypeScriptServiceHeadlessSupportFacadeSyncAndFindErrorsServiceErrorsClosure(service, file).invoke()

  /**
   * Runs [action] while a temporary viewer editor of [file] is open; the editor is released afterwards, also when
   * [action] fails.
   */
  suspend fun <T> withEnsuredEditor(file: PsiFile, action: suspend () -> T): T {
    // Shared between the opening and the releasing step, which run as two separate EDT calls.
    val tempEditor = AtomicReference<Editor?>()
    // The editor is set up on the EDT, while the action itself runs back in the caller's context.
    withContext(Dispatchers.EDT, TypeScriptServiceHeadlessSupportFacadeWithEnsuredEditorClosure2(file, tempEditor))
    try {
      return action()
    }
    finally {
      // Release also runs on the EDT and inside finally, so an action that throws still frees the
      // editor.
      withContext(Dispatchers.EDT, TypeScriptServiceHeadlessSupportFacadeWithEnsuredEditorClosure4(file, tempEditor))
    }
  }
}

/**
 * The errors that the server finds in [file], highlighted as an editor would be; none when the server gives no answer.
 */
internal suspend fun highlightHack(service: TypeScriptServerServiceImpl, file: PsiFile): List<JSAnnotationError> =
  service.highlightSuspending(file) ?: emptyList()
