/*
 * Adapts the generic ES6 copy-paste import processor by supplying its clipboard flavor, a
 * transferable that wraps a deferred list of imported elements, the factory for import-adding
 * executors, and the copy and paste context checks. One ES6_IMPORTS_FLAVOR links the processor to
 * its transferable data, so data stored on copy is looked up under the same flavor on paste.
 */
package com.intellij.lang.ecmascript6.editor

import com.intellij.lang.Language
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.parentOfTypes
import com.intellij.psi.xml.XmlDocument
import com.intellij.psi.xml.XmlTag
import kotlinx.coroutines.Deferred
import java.awt.datatransfer.DataFlavor

class ES6CopyPasteProcessor : ES6CopyPasteProcessorBase<ES6CopyPasteProcessor.ES6ImportsTransferableData>() {

  override fun getDataFlavor(): DataFlavor = ES6_IMPORTS_FLAVOR

  override fun createTransferableData(importedElementsDeferred: Deferred<List<ImportedElement>>): ES6ImportsTransferableData =
      ES6ImportsTransferableData(importedElementsDeferred)

  /**
   * Builds the executors only from the destination module, the language at the paste site and the
   * collected import infos.
   */
  override fun createExecutorsInsertingRequiredImports(pasteContext: PsiElement,
                                                       data: ES6ImportsTransferableData,
                                                       destinationModule: PsiElement,
                                                       imports: MutableCollection<out Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>,
                                                       pasteContextLanguage: Language): List<JSImportCandidateWithExecutor> {
    return ES6CreateImportUtil.createExecutorsAddingRequiredImports(destinationModule, pasteContextLanguage, imports)
  }

  /**
   * For a JSFile the file itself decides acceptance; for any other file, copying is accepted when
   * at least one context element passes the same check against the application-wide JS settings.
   */
  override fun isAcceptableCopyContext(file: PsiFile, contextElements: MutableList<out PsiElement>): Boolean {
    val settings = JSApplicationSettings.getInstance()
    return if (file is JSFile) {
      checkContextElement(file, settings)
    }
    else contextElements.any { checkContextElement(it, settings) }
  }

  /**
   * After ruling out invalid import contexts, finds the nearest embedded JS content, XML tag or
   * XML document, counting the context itself; pasting is allowed only when there is none or that
   * nearest element is a JSElement, so a paste whose nearest such element is an XML tag is
   * refused.
   */
  override fun isAcceptablePasteContext(context: PsiElement): Boolean =
      !isInvalidImportPasteContext(context) &&
      context.parentOfTypes(JSEmbeddedContent::class, XmlTag::class, XmlDocument::class, withSelf = true)
        .let { it == null || it is JSElement }

  class ES6ImportsTransferableData(importedElementsDeferred: Deferred<List<ImportedElement>>)
    : ES6ImportsTransferableDataBase(importedElementsDeferred) {

    override fun getFlavor(): DataFlavor = ES6_IMPORTS_FLAVOR
  }
  companion object {
    /**
     * Processor and transferable share this one instance, so the flavor written on copy matches
     * the flavor read back on paste.
     */
    private val ES6_IMPORTS_FLAVOR = DataFlavor(ES6ImportsTransferableData::class.java, "es6 imports")
  }
}
