/*
 * Suspend block that finds the element to import and then switches to the EDT. There it unblocks
 * the document, builds the updated lookup element and inserts it at every caret inside an
 * undo-transparent write action.
 */
package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.psi.PsiDocumentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class JSImportCompletionUtilImportForElementClosure1x1(
  private val context: InsertionContext,
  private val importedElement: JSImportCandidateWithExecutor,
  private val item: LookupElement,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // When no element is found, the whole import is skipped and the document is left untouched.
    val element = JSImportCompletionUtil.findElementToProcess(context, importedElement) ?: return
    withContext(Dispatchers.EDT) {
      // Postponed PSI operations are flushed first, because the insert handler below cannot edit a
      // blocked document.
      PsiDocumentManager.getInstance(context.project).doPostponedOperationsAndUnblockDocument(context.document)
      val elementToInsert = JSImportCompletionUtil.updateLookupElement(item, element) ?: return@withContext
      // Undo-transparent, so this edit does not form its own undo step.
      CommandProcessor.getInstance().runUndoTransparentAction {
        WriteAction.run<Throwable> {
          JSInsertHandler.handleInsertForAllCarets(context, elementToInsert)
        }
      }
    }
  }
}
