/*
 * Finds references to a component file across a search scope. The public entry points first pass
 * isAcceptableElementForSearch, which checks a registry flag and JSComponentUsageProvider, and
 * then build FindUsagesOptions for the scope. The core search runs in a read action and looks for
 * references to the file in a scope that leaves out the file itself but adds any scope the
 * provider contributes. Each hit goes through default-export handling and TypeScript import-type
 * alias expansion. Extra searches queue on a SearchRequestCollector, which
 * PsiSearchHelper.processRequests flushes, and one shared consumer filters and dedups every
 * result.
 */
@file:JvmName("JSComponentCustomUsageSearcherKt")

package com.intellij.lang.javascript.findUsages

import com.intellij.find.findUsages.CustomUsageSearcher
import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.injected.editor.VirtualFileDelegate
import com.intellij.lang.ecmascript6.findUsages.ES6DefaultExportReferenceSearcher
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.ES6ImportCall
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.hints.JSComponentUsageProvider
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType
import com.intellij.lang.javascript.psi.impl.JSLiteralTextReference
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiSearchHelper
import com.intellij.psi.search.QuerySearchRequest
import com.intellij.psi.search.SearchRequestCollector
import com.intellij.psi.search.SearchScope
import com.intellij.psi.search.SearchSession
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiUtilCore
import com.intellij.usages.Usage
import com.intellij.util.Processor

fun processComponentUsages(file: PsiFile, scope: SearchScope, processor: Processor<in Usage>) {
  if (!isAcceptableElementForSearch(file)) return
  // Going through the registered searcher wraps results in JSComponentUsage the same way Find
  // Usages does; if that extension is not registered, nothing is reported.
  val searcher = CustomUsageSearcher.EP_NAME.findExtension(JSComponentCustomUsageSearcher::class.java) ?: return
  searcher.processElementUsages(file, processor, createSearchOptions(scope, file))
}

fun processComponentReferences(file: PsiFile, scope: SearchScope, processor: Processor<in PsiReference>) {
  if (!isAcceptableElementForSearch(file)) return
  processComponentReferences(file, processor, createSearchOptions(scope, file))
}

private fun createSearchOptions(scope: SearchScope, file: PsiFile) = FindUsagesOptions(scope).apply {
  fastTrack = SearchRequestCollector(SearchSession(file))
  isUsages = true
}

internal fun isAcceptableElementForSearch(element: PsiElement): Boolean {
  // The registry flag is checked first, so when it is off every element is rejected before the
  // provider is consulted.
  if (!isSearchForComponentUsagesEnabled()) return false
  return element is PsiFile && JSComponentUsageProvider.isComponent(element)
}

internal fun processComponentReferences(file: PsiFile, processor: Processor<in PsiReference>, options: FindUsagesOptions): Unit = runReadAction {
  // A file with no usage provider yields no references.
  val usageProvider = JSComponentUsageProvider.forFile(file) ?: return@runReadAction
  val uniqueReferences = HashSet<PsiReference>()
  // Skips file references and references outside the requested scope, reporting each reference once
  val consumer = Processor<PsiReference> {
    if (it is PsiFileReference) return@Processor true
    // For an injected fragment the host file's delegate is used, so the scope test applies to the
    // real file.
    var virtualFile = PsiUtilCore.getVirtualFile(it.element)
    if (virtualFile is VirtualFileDelegate) virtualFile = virtualFile.delegate
    // A reference with no virtual file skips the scope test and is still reported.
    if (virtualFile != null && !options.searchScope.contains(virtualFile)) return@Processor true
    if (uniqueReferences.add(it)) processor.process(it) else true
  }
  // Requests queued while processing file references land here; any left over are run by the
  // processRequests call at the end.
  val collector = SearchRequestCollector(SearchSession(file))
  val globalScope = buildGlobalSearchScope(options.searchScope, file, usageProvider)
  // True ignores the access scope, so references are not cut down by element visibility.
  processFileReferences(ReferencesSearch.SearchParameters(file, globalScope, true, collector), consumer)
  PsiSearchHelper.getInstance(file.project).processRequests(collector, consumer)
}

private fun processFileReferences(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>) {
  val psiSearchHelper = PsiSearchHelper.getInstance(queryParameters.elementToSearch.project)
  // Each found reference first goes to the default-export processor, which may queue further
  // searches on the optimizer collector.
  val defaultExportReferenceProcessor = ES6DefaultExportReferenceSearcher.FileReferenceProcessor(queryParameters.elementToSearch, queryParameters, queryParameters.scopeDeterminedByUser, consumer)
  ReferencesSearch.search(queryParameters.elementToSearch, queryParameters.scopeDeterminedByUser, queryParameters.isIgnoreAccessScope)
    .forEach(Processor {
      ProgressManager.checkCanceled()
      // When the default-export processor stops, queued requests are still flushed before the
      // iteration ends.
      if (!defaultExportReferenceProcessor.process(it, queryParameters.optimizer)) {
        psiSearchHelper.processRequests(queryParameters.optimizer, consumer)
        return@Processor false
      }
      // A reference inside an import(...) type may add an alias declaration and that alias's own
      // references.
      processImportCallReference(queryParameters, consumer, it)
      // Flushing after each reference delivers queued results as they come, rather than only after
      // the whole search.
      psiSearchHelper.processRequests(queryParameters.optimizer, consumer)
      true
    })
}

private fun processImportCallReference(queryParameters: ReferencesSearch.SearchParameters, processor: Processor<in PsiReference>, reference: PsiReference) {
  val target = queryParameters.elementToSearch
  // Only references whose import type is aliased by a declaration resolving to the target go
  // further.
  val alias = getAliasForImportType(reference, target) ?: return
  // The alias's own name is reported as a reference to the target, and then references to the
  // alias are searched.
  addExplicitReference(queryParameters, processor, alias)
  val optimizer = queryParameters.optimizer
  val query = ReferencesSearch.search(alias, queryParameters.effectiveSearchScope)
  val collector = SearchRequestCollector(queryParameters.optimizer.searchSession)
  // The alias search is queued on the optimizer and runs the next time its requests are processed.
  optimizer.searchQuery(QuerySearchRequest(query, collector, false) { foundReference, _ -> processor.process(foundReference) })
}

// Finds the declaration whose type is an indexed access on an import type that resolves to the target module
private fun getAliasForImportType(reference: PsiReference, target: PsiElement): PsiNameIdentifierOwner? {
  val element = reference.element as? JSLiteralExpression ?: return null
  val importCall = element.context as? ES6ImportCall ?: return null
  // Expected shape, for example type C = import('./Comp')['default']: the string literal sits in
  // an import call, inside a single type, inside an indexed-access type that is an import
  // reference.
  val typeReference = (importCall.context?.let { it as? TypeScriptSingleType }?.context as? TypeScriptIndexedAccessType)
                        ?.takeIf { JSStubBasedPsiTreeUtil.isImportReference(it) } ?: return null

  val alias = typeReference.context as? PsiNameIdentifierOwner ?: return null
  val innerReference = (typeReference.parameterTypeElement as? TypeScriptStringLiteralType)?.expression?.let { it as? JSLiteralExpression }?.reference
                       ?: return null

  // A reference that is not a JSLiteralTextReference ends the match with null.
  val results = (innerReference as? JSLiteralTextReference)?.multiResolve(false) ?: return null
  // Too many candidates counts as unresolved; otherwise the alias is kept if any resolved element
  // is a module match.
  return if (JSResolveResult.isTooManyCandidatesResult(results) || results.asSequence().mapNotNull { it.element }.none { isResolvedToModule(it, target) }) null else alias
}

private fun isResolvedToModule(element: PsiElement, target: PsiElement): Boolean {
  // A match is the target itself or, for a file target, an export scope or a default export
  // assignment whose export scope is an external module.
  return element == target ||
         target is PsiFile &&
         (ES6PsiUtil.isExportScope(element) || element is ES6ExportDefaultAssignment && ES6PsiUtil.isExternalModule(ES6PsiUtil.getExportScope(element)))
}

/**
 * The requested scope minus the component file, joined with the provider's contributed scope if it
 * has one; usages inside the file itself are left out unless the contributed scope includes it.
 */
private fun buildGlobalSearchScope(scope: SearchScope, file: PsiFile, usageProvider: JSComponentUsageProvider): SearchScope =
  scope.intersectWith(GlobalSearchScope.notScope(GlobalSearchScope.fileScope(file)))
    .let { usageProvider.contributeSearchScope(file)?.run { it.union(this) } ?: it }

private fun addExplicitReference(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>,
                                 nameIdentifierOwner: PsiNameIdentifierOwner) {
  val nameIdentifier = nameIdentifierOwner.nameIdentifier ?: return
  addExplicitReference(queryParameters, consumer, nameIdentifier, nameIdentifierOwner)
}

private fun addExplicitReference(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>,
                                 nameIdentifier: PsiElement, parent: PsiNamedElement) {
  // The range is taken from the parent's start because the reference is anchored on the parent
  // rather than on the identifier.
  val nameRange = nameIdentifier.getRangeInParentElement(parent)
  consumer.process(object : PsiReferenceBase.Immediate<PsiElement>(parent, nameRange, queryParameters.elementToSearch) {
    // Renaming through this reference renames the declaration itself.
    override fun handleElementRename(newElementName: String): PsiElement = parent.setName(newElementName)
  })
}

/**
 * Example: with the parent starting at offset 100 and the identifier spanning 106 to 110, the
 * result is 6 to 10.
 */
private fun PsiElement.getRangeInParentElement(parent: PsiElement): TextRange {
  val parentStart = parent.textRange.startOffset
  return textRange.shiftRight(-parentStart)
}

/**
 * This registry key gates all component usage searching in this code.
 */
fun isSearchForComponentUsagesEnabled(): Boolean = Registry.`is`("js.search.for.component.usages")
