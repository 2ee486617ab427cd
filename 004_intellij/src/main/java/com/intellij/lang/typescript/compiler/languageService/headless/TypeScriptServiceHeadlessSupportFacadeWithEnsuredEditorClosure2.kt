/*
 * Opens a temporary editor on the file's document and stores it in the shared AtomicReference,
 * where the matching release closure later reads it. The scope argument is not used.
 */
package com.intellij.lang.typescript.compiler.languageService.headless

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.EditorKind
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class TypeScriptServiceHeadlessSupportFacadeWithEnsuredEditorClosure2(
  private val file: PsiFile,
  private val tempEditor: AtomicReference<Editor?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    TypeScriptServiceHeadlessSupportFacade.logger.trace("Opening temporary editor for " + file.virtualFile.path)
    // The true argument makes the editor a viewer, and EditorKind.UNTYPED gives it no specific
    // editor kind.
    tempEditor.set(EditorFactory.getInstance()
      .createEditor(file.fileDocument, file.project, file.virtualFile, true, EditorKind.UNTYPED))
  }
}
