/*
 * Adds references reported by the TypeScript language service to the standard find-usages search.
 * processElementUsages runs the inherited search first and only then queries the service under a
 * blocking, cancellable read action. collectUsagesFromResponse turns each reported reference into
 * a UsageInfo range and passes it to the same processor. It stops early when the processor returns
 * false.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.lang.javascript.service.readActionWithSuspend
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptReferencesResponse
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.usageView.UsageInfo
import com.intellij.util.Processor
import com.intellij.util.concurrency.annotations.RequiresReadLock

internal class ServiceBackedTypeScriptFindUsagesHandler(element: PsiElement) : FindUsagesHandler(element) {

  override fun processElementUsages(element: PsiElement, processor: Processor<in UsageInfo>, options: FindUsagesOptions): Boolean {
    // False from the inherited search means the processor asked to stop, so the service is not
    // queried.
    if (!super.processElementUsages(element, processor, options)) return false
    return runBlockingCancellable {
      val references = readActionWithSuspend {
        TypeScriptServiceHolder.getForElement(element)?.let {
          it.service.getReferences(element, it.file)
        }
      }
      // Having no service for the element, or no response, counts as a finished search rather than
      // a stop.
      if (references == null) return@runBlockingCancellable true
      readActionWithSuspend {
        // coroutineToIndicator gives the blocking collection a progress indicator tied to the
        // coroutine's cancellation.
        coroutineToIndicator { collectUsagesFromResponse(element, references, processor) }
      }
    }
  }

  @RequiresReadLock
  private fun collectUsagesFromResponse(element: PsiElement, response: TypeScriptReferencesResponse, processor: Processor<in UsageInfo>): Boolean {
    val psiManager = element.manager
    val localFileSystem = LocalFileSystem.getInstance()
    val documentManager = PsiDocumentManager.getInstance(element.project)
    for (ref in response.refs ?: return true) {
      // Definitions are skipped, so only other references are reported.
      if (ref.isDefinition) continue
      // A reference with no path, file, PSI file, document or position is silently skipped.
      val file = localFileSystem.findFileByPath(ref.file?.path ?: continue) ?: continue
      val inMiddlePsiFile = psiManager.findFile(file) ?: continue
      val line = ref.start?.line ?: continue
      val startColumn = ref.start?.offset ?: continue
      val endLine = ref.end?.line ?: continue
      val endColumn = ref.end?.offset ?: continue
      val document = documentManager.getDocument(inMiddlePsiFile) ?: continue
      // the service reports 1-based lines and columns
      val startOffset = document.getLineStartOffset(line - 1) + startColumn - 1
      val endOffset = document.getLineStartOffset(endLine - 1) + endColumn - 1
      val textRange = TextRange(startOffset, endOffset)
      val usage = UsageInfo(inMiddlePsiFile, textRange, false)
      // False from the processor ends the whole search with false.
      if (!processor.process(usage)) {
        return false
      }
    }
    return true
  }
}
