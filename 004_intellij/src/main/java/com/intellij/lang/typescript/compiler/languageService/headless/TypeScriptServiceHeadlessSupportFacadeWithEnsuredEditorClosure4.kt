/*
 * Releases the temporary editor that the creation closure stored in the shared AtomicReference,
 * logging the file path at trace level first.
 */
package com.intellij.lang.typescript.compiler.languageService.headless

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class TypeScriptServiceHeadlessSupportFacadeWithEnsuredEditorClosure4(
  private val file: PsiFile,
  private val tempEditor: AtomicReference<Editor?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    TypeScriptServiceHeadlessSupportFacade.logger.trace("Closing temporary editor for " + file.virtualFile.path)
    // The !! throws if the reference is still null, so this must run only after the creation
    // closure has set it.
    EditorFactory.getInstance()
      .releaseEditor(tempEditor.get()!!)
  }
}
