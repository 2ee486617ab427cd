/*
 * On copy, collectTransferableData checks the copy context and hands the reference scan of the
 * copied ranges to the project's JSCopyPasteService. It returns at once a data object whose
 * Deferred the scan completes later, with its result or its failure. On paste,
 * processTransferableData commits the document and checks the paste context. It then runs a
 * blocking, cancellable step over the values that yields pairs of data and imported elements, and
 * schedules collectImports, whose candidates are then executed. Subclasses supply the flavor, the
 * data type T, both context checks and the executors; checkContextElement and
 * isInvalidImportPasteContext are helpers for those checks.
 */
package com.intellij.lang.ecmascript6.editor

import com.intellij.codeInsight.editorActions.CopyPastePostProcessor
import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import com.intellij.lang.Language
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.refactoring.ES6ReferenceExpressionsInfo
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.editor.JSCopyPasteService
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiTreeUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

/**
 * Keeps the imports of copied code: on copy it gathers, in the background, the imports of the source module that the copied
 * references use; after paste it adds those that the destination module lacks.
 */
abstract class ES6CopyPasteProcessorBase<T : ES6CopyPasteProcessorBase.ES6ImportsTransferableDataBase> : CopyPastePostProcessor<T>() {

  /**
   * The flavor under which extractTransferableData looks for a T in the clipboard content; the
   * unchecked cast there relies on the data under it being a T.
   */
  abstract fun getDataFlavor(): DataFlavor

  /**
   * Must keep the given deferred as importedElementsDeferred, since the deferred is completed only
   * after this returns.
   */
  protected abstract fun createTransferableData(importedElementsDeferred: Deferred<List<ImportedElement>>): T

  /**
   * Called by collectImports once per pasted data, and only when imports, the (info, module) pairs
   * still missing in the destination, is not empty.
   */
  protected abstract fun createExecutorsInsertingRequiredImports(pasteContext: PsiElement,
                                                                 data: T,
                                                                 destinationModule: PsiElement,
                                                                 imports: MutableCollection<out Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>,
                                                                 pasteContextLanguage: Language): List<JSImportCandidateWithExecutor>

  /**
   * Decides whether a copy is handled at all; contextElements holds the leaf at each start offset,
   * with offsets that have no leaf dropped.
   */
  protected abstract fun isAcceptableCopyContext(file: PsiFile, contextElements: MutableList<out PsiElement>): Boolean

  protected abstract fun isAcceptablePasteContext(context: PsiElement): Boolean

  override fun collectTransferableData(file: PsiFile, editor: Editor, startOffsets: IntArray, endOffsets: IntArray): List<T> {
    val contextElements = startOffsets.asList().mapNotNull { file.findElementAt(it) }.toMutableList()
    if (!isAcceptableCopyContext(file, contextElements)) return emptyList()
    // Pairs the i-th start with the i-th end offset, e.g. starts [3, 20] and ends [9, 31] give the
    // ranges 3..9 and 20..31.
    val ranges = startOffsets.indices.map { TextRange(startOffsets[it], endOffsets[it]) }
    val importedElements = CompletableDeferred<List<ImportedElement>>()
    // The scan runs later, through the service, so the copy does not wait for it; runCatching with
    // completeWith makes a thrown exception fail the deferred rather than leave it never
    // completed.
    file.project.service<JSCopyPasteService>().scheduleOnCopyProcessing {
      importedElements.completeWith(runCatching { getImportedElements(processTextRanges(file, ranges)) })
    }
    // Returned while the deferred may still be incomplete.
    return listOf(createTransferableData(importedElements))
  }

  private fun processTextRanges(file: PsiFile, ranges: List<TextRange>): List<ES6ReferenceExpressionsInfo> {
    val infos = mutableListOf<ES6ReferenceExpressionsInfo>()
    for (range in ranges) {
      // Each range's results go into the shared infos list through the callback.
      ES6ReferenceExpressionsInfo.processTextRange(file, range, ES6CopyPasteProcessorBaseProcessTextRangesClosure1x1(infos))
    }
    return infos
  }

  /**
   * Keeps the first part for each name across all ranges, so a name used in two copied ranges
   * gives one element; parts whose module is not found give no element.
   */
  private fun getImportedElements(infos: List<ES6ReferenceExpressionsInfo>): List<ImportedElement> =
    infos.flatMap { it.importedParts.entries }.distinctBy { it.key }.mapNotNull { (name, part) -> ImportedElement.create(name, part) }

  override fun extractTransferableData(content: Transferable): List<T> {
    val flavor = getDataFlavor()
    @Suppress("UNCHECKED_CAST")
    return if (content.isDataFlavorSupported(flavor)) listOf(content.getTransferData(flavor) as T) else emptyList()
  }

  override fun processTransferableData(project: Project, editor: Editor, bounds: RangeMarker, caretOffset: Int, indented: Ref<Boolean>,
                                       values: List<T>) {
    val documentManager = PsiDocumentManager.getInstance(project)
    // Commits first so that the PSI matches the pasted text before findElementAt reads it.
    documentManager.commitDocument(editor.document)
    val file = documentManager.getPsiFile(editor.document) ?: return
    // The leaf at the start of the pasted range is the place that both the context check and the
    // lookup of local names use.
    val pasteContext = file.findElementAt(bounds.startOffset) ?: return
    if (!isAcceptablePasteContext(pasteContext)) return
    val dataWithElements = runBlockingCancellable(ES6CopyPasteProcessorBaseProcessTransferableDataClosure1x1(values))
    // No copied data carried imported elements, so no task is scheduled.
    if (dataWithElements.isEmpty()) return
    val title = JavaScriptBundle.message("es6.copy.paste.add.imports")
    // The service runs collectImports to get the candidates and then passes them to the second
    // lambda, which executes each one.
    project.service<JSCopyPasteService>().scheduleOnPasteProcessing(
      file, title, title, { collectImports(pasteContext, dataWithElements) }, { executors -> executors.forEach { it.execute() } })
  }

  /**
   * The candidates adding the imports that the destination module lacks: an element of a module that the destination declares or
   * imports under its name already, or of the destination's own file, needs none.
   */
  private fun collectImports(pasteContext: PsiElement,
                             dataWithElements: List<kotlin.Pair<ES6ImportsTransferableDataBase, List<ImportedElement>>>): List<JSImportCandidateWithExecutor> {
    // The paste context may have been invalidated between scheduling and running, e.g. by a later
    // edit.
    if (!pasteContext.isValid) return emptyList()
    // With true, the file stands in when no module surrounds the paste place.
    val destinationModule = ES6CreateImportUtil.getScopeToAdd(pasteContext, true) ?: return emptyList()
    return dataWithElements.flatMap { (data, elements) ->
      val imports = elements.mapNotNullTo(mutableListOf()) { element ->
        val module = element.module.element
        // A name is skipped when its module pointer no longer resolves, when that module is in the
        // destination's file, or when the name is already declared; e.g. pasting code that uses
        // foo into a file that already imports foo adds nothing for foo.
        if (module == null || module.containingFile == destinationModule.containingFile || isDeclared(element.name, pasteContext, destinationModule)) null
        else Pair.create(element.info, module)
      }
      // Cast back to T, the type that extractTransferableData produced the values as.
      @Suppress("UNCHECKED_CAST")
      if (imports.isEmpty()) emptyList() else createExecutorsInsertingRequiredImports(pasteContext, data as T, destinationModule, imports, pasteContext.language)
    }
  }

  /**
   * Either a declaration of the name that resolves locally from place, or an existing import part
   * of that name in module.
   */
  private fun isDeclared(name: String, place: PsiElement, module: PsiElement): Boolean =
    JSStubBasedPsiTreeUtil.resolveLocally(name, place) != null || ES6ReferenceExpressionsInfo.findImportPart(module, name) != null

  /** Whether imports are kept for [element]: JavaScript code while its dialect's auto-import is on. */
  protected fun checkContextElement(element: PsiElement, settings: JSApplicationSettings): Boolean =
    element.language.isKindOf(JavascriptLanguage.INSTANCE) &&
    if (DialectDetector.isTypeScript(element)) settings.isUseTypeScriptAutoImport else settings.isUseJavaScriptAutoImport

  /** A comment or an import or export declaration takes no imports for what is pasted into it. */
  protected fun isInvalidImportPasteContext(context: PsiElement): Boolean =
    context is PsiComment || PsiTreeUtil.getParentOfType(context, ES6ImportExportDeclaration::class.java, false) != null

  /**
   * Holds the possibly still running result of the copy-side scan, which the paste side waits for.
   */
  abstract class ES6ImportsTransferableDataBase(val importedElementsDeferred: Deferred<List<ImportedElement>>) : TextBlockTransferableData

  /** A name that the copied code imports: how it is imported ([info]) and the module it is imported from. */
  class ImportedElement(val name: String, val info: ES6ImportPsiUtil.CreateImportExportInfo, val module: SmartPsiElementPointer<PsiElement>) {
    companion object {
      /** The import of [name] by [part]; null when the module that it names is not found. */
      fun create(name: String, part: ES6ImportExportDeclarationPart): ImportedElement? {
        // A part outside a declaration, or one whose from clause resolves to nothing, gives null;
        // of several resolved elements, the first is taken as the module.
        val declaration = part.declaration ?: return null
        val module = declaration.fromClause?.resolveReferencedElements()?.firstOrNull() ?: return null
        // A namespace binding (`* as x`) gives IMPORT_BINDING_ALL, any other binding a default
        // import, and anything else, such as a specifier, SPECIFIER.
        val type = when {
          part is ES6ImportedBinding && part.isNamespaceImport -> ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL
          part is ES6ImportedBinding -> ES6ImportPsiUtil.ImportExportType.DEFAULT
          else -> ES6ImportPsiUtil.ImportExportType.SPECIFIER
        }
        // A declaration without a prefix kind is treated as a plain import.
        val prefixKind = declaration.importExportPrefixKind ?: ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT
        // Only a specifier has an exported name, its reference name, e.g. a in `import {a as b}`;
        // bindings have none.
        val info = ES6ImportPsiUtil.CreateImportExportInfo((part as? ES6ImportSpecifier)?.referenceName, name, type, prefixKind)
        // A smart pointer, so that the module can be found again at paste time after edits;
        // collectImports treats a pointer that no longer resolves as having no module.
        return ImportedElement(name, info, SmartPointerManager.createPointer(module))
      }
    }
  }
}
