/*
 * Decides whether the names brought in by ES6 import declarations and TypeScript import-equals
 * statements are unused inside their export scope. UnusedInfo.fillUsages walks a declaration's
 * specifiers and bindings. Aliases and bindings go to isUnusedInContainer, plain specifiers go to
 * isUnusedSpecifier, and the names found unused are recorded. Each check stops early on an
 * implicit-usage extension or a JSX tag usage, which is cached per container under JSX_INFO_KEY,
 * before falling back to reference searches bounded by the container. The ignoredRefs set lets
 * callers name reference expressions that must not count as usages.
 */
package com.intellij.lang.typescript.imports

import com.intellij.codeInsight.daemon.ImplicitUsageProvider
import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.config.JSXNamespaceInfo
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.inspections.ES6UnusedImportsInspection
import com.intellij.lang.javascript.inspections.JSInspectionSuppressor
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.resolve.ResolveResultSink
import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor
import com.intellij.lang.javascript.psi.util.JSUtils
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceService
import com.intellij.psi.ReferenceRange
import com.intellij.psi.ResolveResult
import com.intellij.psi.ResolveState
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.PsiSearchHelper
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.ParameterizedCachedValue
import com.intellij.psi.util.ParameterizedCachedValueProvider
import com.intellij.util.Processor
import com.intellij.util.Query

object ES6UnusedImportsHelper {
  /**
   * Computes the default JSX namespace and the set of used tags together, so both are dropped when
   * the container changes or the type-invalidation dependency fires.
   */
  private val JSX_INFO_PROVIDER = ParameterizedCachedValueProvider<Pair<JSXNamespaceInfo, Set<String>>, JSElement> { param ->
    CachedValueProvider.Result.create(
      Pair.create(JSXNamespaceProvider.getDefaultNamespace(param), calcUsedJSXTags(param)),
      param, JSTypeUtils.getTypeInvalidationDependency())
  }

  /**
   * Key under which getUsedJSXInfo stores the cached pair on each container element.
   */
  val JSX_INFO_KEY: Key<ParameterizedCachedValue<Pair<JSXNamespaceInfo, Set<String>>, JSElement>> = Key.create("jsx.namespace.info")

  /**
   * Uses the same suppression lookup as the TypeScript variant below, keyed by the unused-imports
   * inspection short name.
   */
  fun isES6SuppressedUnused(importDeclaration: ES6ImportDeclaration): Boolean {
    return JSInspectionSuppressor().isSuppressedFor(importDeclaration, ES6UnusedImportsInspection.SHORT_NAME)
  }

  fun isTypeScriptSuppressedUnused(importDeclaration: TypeScriptImportStatement): Boolean {
    return JSInspectionSuppressor().isSuppressedFor(importDeclaration, ES6UnusedImportsInspection.SHORT_NAME)
  }

  /**
   * Uses position -1, no previous anchor and no ignored references, and fills usages before
   * returning.
   */
  fun getInfo(declaration: ES6ImportDeclaration): UnusedInfo {
    return UnusedInfo(declaration).apply { fillUsages(emptySet()) }
  }

  fun getInfo(declaration: ES6ImportDeclaration, position: Int, prevAnchor: UnusedInfo?, ignoredRefs: Set<JSReferenceExpression>): UnusedInfo {
    return UnusedInfo(declaration, position, prevAnchor).apply { fillUsages(ignoredRefs) }
  }

  /**
   * Exported statements, statements with a null or empty name, and statements with neither an
   * external nor an internal module reference all count as used (false), never as unused.
   */
  fun isUnusedTypeScriptImport(statement: TypeScriptImportStatement, ignoredRefs: Set<JSReferenceExpression>): Boolean {
    if (statement.isExported) return false
    val name = statement.name
    if (name == null || name.isEmpty()) return false
    if (statement.externalModuleReference == null && statement.internalModuleReference == null) return false
    return isUnusedInContainer(name, statement, ignoredRefs)
  }

  /**
   * True if at least one registered ImplicitUsageProvider claims the element.
   */
  private fun isImplicitlyUsed(element: PsiElement): Boolean {
    return ImplicitUsageProvider.EP_NAME.extensionList.any { it.isImplicitUsage(element) }
  }

  private fun isUnusedAlias(alias: ES6ImportSpecifierAlias, ignoredRefs: Set<JSReferenceExpression>): Boolean {
    return isUnusedInContainer(alias.name, alias, ignoredRefs)
  }

  private fun isUnusedSpecifier(specifier: ES6ImportSpecifier, ignoredRefs: Set<JSReferenceExpression>): Boolean {
    if (isImplicitlyUsed(specifier)) return false
    // No export scope means there is nothing to search, so the specifier is treated as used.
    val container = ES6PsiUtil.getExportScope(specifier) ?: return false
    if (hasJSXReference(specifier.referenceName, container)) return false
    val resolveResults = specifier.multiResolve(false)
    val validResolveResults = resolveResults.filter { isValid(it) }
    // Three cases: no resolve results uses the reference search, results that are all invalid
    // count as used, and valid results go on to the candidate scan below.
    if (resolveResults.isEmpty()) {
      // Resolve returns empty results. Let's start more expensive processing.
      return !hasLocalReferences(specifier, container, ignoredRefs)
    }
    if (validResolveResults.isEmpty()) {
      // Resolve works, but all results are INVALID, which means that there is something wrong with this import statement,
      // e.g. module import doesn't contain expected symbol.
      return false
    }
    // A null reference name is scanned as an empty string.
    val referenceName = specifier.referenceName ?: ""
    // Candidates come from a textual word scan of the container, minus the caller's ignored
    // expressions.
    val candidateReferences = findCandidateReferences(container, referenceName).map { it.element }.filterNot { ignoredRefs.contains(it) }
    val isDefinitelyUsed = isDefinitelyUsed(specifier, candidateReferences)
    // null means the fast scan could not decide. A false answer is only trusted in JavaScript or
    // TypeScript files; in other files the slower per-result search below still runs.
    if (isDefinitelyUsed != null) {
      if (isDefinitelyUsed) return false
      val containingFile = container.containingFile
      if (isJsOrTsFile(containingFile)) {
        return true
      }
    }

    // Unused only if, for every valid result, the search over the container finishes with the
    // processor returning true each time. One reference that the processor treats as a real usage
    // makes forEach return false, so all returns false and the specifier is used.
    return validResolveResults.all { resolveResult ->
      return@all getLocalReferencesQuery(resolveResult.element!!, container).forEach(Processor { reference ->
        ProgressManager.checkCanceled()
        val referenceElement = reference.element
        if (referenceElement is ES6ImportSpecifier) {
          val containerForReference = ES6PsiUtil.getExportScope(referenceElement)
          // An import specifier in the same export scope, such as this specifier itself, is not a
          // usage.
          if (container === containerForReference) { // reference located within the same scope, skip it
            return@Processor true
          }
        }
        if (referenceElement is JSReferenceExpression) {
          // checking for easy-resolved text references
          return@Processor ignoredRefs.contains(referenceElement) ||
                           !isReferenceExpressionResolvedThroughSpecifier(referenceElement, specifier)
        }
        // Any other reference kind is a usage when a local type-context resolve of its canonical
        // text would accept this specifier.
        return@Processor !isReferenceCanBeResolvedToSpecifier(referenceElement, specifier, reference.canonicalText)
      })
    }
  }

  /**
   * Keeps only references whose text range covers the matched word offset, so other words that
   * merely contain the name are dropped.
   */
  private fun findCandidateReferences(scope: PsiElement, name: String): List<PsiReference> {
    // some local references may not be included into LocalSearchScope because indexing may lie
    // so let's collect all possible references inside given scope manually
    val results = mutableListOf<PsiReference>()
    PsiSearchHelper.getInstance(scope.project).processElementsWithWord({ element, offsetInElement ->
      results += PsiReferenceService.getService()
        .getReferences(element, PsiReferenceService.Hints(null, offsetInElement))
        .filter { ProgressManager.checkCanceled(); ReferenceRange.containsOffsetInElement(it, offsetInElement) }
      // Returning true keeps the scan going over every occurrence in the scope.
      true
    }, LocalSearchScope(scope), name, 0, true, false)
    return results
  }

  /**
   * Checks whether import is definitely used by explicit resolve of JSReferenceExpression/NamedElement
   */
  private fun isDefinitelyUsed(specifier: ES6ImportSpecifier, candidateReferences: List<PsiElement>): Boolean? {
    // Order matters. The first expression that resolves through the specifier gives true. Imports,
    // from clauses and non-matching expressions are skipped. Any other element type returns null
    // at once, even if a later candidate would match.
    for (candidateReference in candidateReferences) {
      if (candidateReference is JSReferenceExpression && isReferenceExpressionResolvedThroughSpecifier(candidateReference, specifier)) {
        return true
      }
      if (candidateReference is ES6ImportSpecifier || candidateReference is ES6FromClause ||
          candidateReference is JSReferenceExpression) continue
      // if we found some unknown reference (if not JSReferenceExpression) we can't provide fast a good answer
      return null
    }
    // Reached when every candidate was skipped, including an empty list.
    return false
  }

  private fun isJsOrTsFile(file: PsiFile) = TypeScriptUtil.isTypeScriptFile(file.virtualFile) || JSUtils.isJavaScriptFile(file)

  /**
   * A result flagged with nothing but the needs-inclusion-in-config problem still counts as valid
   * as long as it has an element.
   */
  private fun isValid(result: ResolveResult) = result.element != null && (result.isValidResult || result is JSResolveResult && result.resolveProblemKind == JSResolveResult.ProblemKind.TS_NEED_TO_BE_INCLUDED_TO_CONFIG)

  private fun isReferenceExpressionResolvedThroughSpecifier(referenceExpression: JSReferenceExpression,
                                                            importSpecifier: PsiElement): Boolean {
    val results = referenceExpression.multiResolve(false)
    // A usage when any resolve result records this exact specifier as the ES6 import it came
    // through.
    return results.any { it is JSResolveResult && importSpecifier == it.es6Import }
  }

  private fun isUnusedImportedBinding(binding: ES6ImportedBinding, ignoredRefs: Set<JSReferenceExpression>): Boolean {
    return isUnusedInContainer(binding.name, binding, ignoredRefs)
  }

  private fun isReferenceCanBeResolvedToSpecifier(referenceElement: PsiElement, importSpecifier: PsiElement, name: String): Boolean {
    // The sink is fed this one specifier; a false return from execute signals that the sink
    // accepted it under `name`, which the negation turns into true.
    val sink = ResolveResultSink(referenceElement, name)
    val processor = SinkResolveProcessor<ResolveResultSink>(sink)
    processor.setTypeContext(true)
    processor.setLocalResolve(true)
    return !processor.execute(importSpecifier, ResolveState.initial())
  }

  /**
   * Order of checks: implicit usage, then a missing scope or name (treated as used), then JSX
   * tags, then the reference search.
   */
  fun isUnusedInContainer(name: String?, refElement: PsiElement, ignoredRefs: Set<JSReferenceExpression>): Boolean {
    if (isImplicitlyUsed(refElement)) return false
    val container = ES6PsiUtil.getExportScope(refElement)
    if (container == null || name == null) return false
    if (hasJSXReference(name, container)) return false
    return !hasLocalReferences(refElement, container, ignoredRefs)
  }

  private fun hasJSXReference(name: String?, container: JSElement): Boolean {
    if (name == null || !DialectDetector.isJSX(container)) return false
    val pair = getUsedJSXInfo(container)
    val info = pair.first
    val tags = pair.second
    if (tags.isEmpty()) return false
    // A fragment is recorded as the empty-string tag, so the fragment factory counts as used only
    // when one occurs. Example: with tags {"div"} and jsxFactory "h", an import named h is used,
    // but no name is used when the tag set is empty.
    if (name == info.fragmentFactoryOrDefault && tags.contains("")) return true
    return tags.contains(name) || name == info.jsxFactory
  }

  /**
   * Searches for local references in the given container.
   *
   * @return true if at least one reference is found after filtering.
   */
  private fun hasLocalReferences(refElement: PsiElement, container: PsiElement, ignoredRefs: Set<JSReferenceExpression>): Boolean {
    val search = getLocalReferencesQuery(refElement, container)
    // With no ignored references the unfiltered query is used; either way, finding one reference
    // is enough.
    return if (ignoredRefs.isEmpty()) search.findFirst() != null
    else search.filtering { ref -> !ignoredRefs.contains(ref) }.findFirst() != null
  }

  private fun getLocalReferencesQuery(refElement: PsiElement, container: PsiElement): Query<PsiReference> {
    val scope = LocalSearchScope(container)
    return ReferencesSearch.search(refElement, scope, true)
  }

  /**
   * The element is both the holder of the cached value and the provider's parameter, so each
   * container keeps its own pair.
   */
  fun getUsedJSXInfo(element: JSElement): Pair<JSXNamespaceInfo, Set<String>> {
    return CachedValuesManager.getManager(element.project)
      .getParameterizedCachedValue(element, JSX_INFO_KEY, JSX_INFO_PROVIDER, false, element)
  }

  private fun calcUsedJSXTags(container: JSElement): Set<String> {
    // A linked set keeps tags in the order the visitor adds them.
    val result = linkedSetOf<String>()
    container.accept(ES6UnusedImportsHelperCalcUsedJSXTagsClosure(result))
    return result
  }

  /**
   * Holds the result of one fillUsages run. position and prevAnchor are stored for callers and are
   * not read here.
   */
  class UnusedInfo {
    val declaration: ES6ImportDeclaration
    val unusedBindings: MutableCollection<ES6ImportedBinding> = mutableSetOf()
    val unusedSpecifiers: MutableCollection<ES6ImportSpecifier> = mutableSetOf()

    var isAllUnused: Boolean = false
      private set

    var isSideEffectImport: Boolean = false
      private set

    val position: Int
    val prevAnchor: UnusedInfo?

    constructor(declaration: ES6ImportDeclaration) {
      this.declaration = declaration
      // -1 marks an info built without a position.
      position = -1
      prevAnchor = null
    }

    constructor(declaration: ES6ImportDeclaration, pos: Int, prevAnchor: UnusedInfo?) {
      this.declaration = declaration
      position = pos
      this.prevAnchor = prevAnchor
    }

    /**
     * Looks at the declaration itself, not at the unused collections.
     */
    fun isEmpty(): Boolean {
      return declaration.importSpecifiers.isEmpty() && declaration.importedBindings.isEmpty()
    }

    /**
     * The collections are only ever added to, so calling this again never removes an entry.
     */
    internal fun fillUsages(ignoredRefs: Set<JSReferenceExpression>) {
      var hasUsages = false
      declaration.importSpecifiers.forEach {
        val alias = it.alias
        // An aliased specifier is judged by the alias's local name instead of a resolve of the
        // imported name.
        val isUnused = if (alias != null) isUnusedAlias(alias, ignoredRefs) else isUnusedSpecifier(it, ignoredRefs)
        if (isUnused) {
          unusedSpecifiers.add(it)
        }
        else {
          hasUsages = true
        }
      }

      declaration.importedBindings.forEach {
        if (isUnusedImportedBinding(it, ignoredRefs)) {
          unusedBindings.add(it)
        }
        else {
          hasUsages = true
        }
      }

      // isSideEffectImport is set when there are no specifiers or bindings and the module text is non-empty.
      isSideEffectImport = isEmpty() && !declaration.importModuleText.isNullOrEmpty()
      // Example: an import with no specifiers or bindings but non-empty module text is a
      // side-effect import and is never all unused. A declaration whose single specifier is unused
      // has isAllUnused set to true.
      isAllUnused = !isSideEffectImport && !hasUsages
    }
  }
}
