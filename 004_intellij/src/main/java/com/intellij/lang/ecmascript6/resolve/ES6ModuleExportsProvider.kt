/*
 * Collects ES6 and TypeScript module exports for a scope. A TypeScript class has all its
 * declarations processed directly. Module-like scopes pass declarations through
 * ES6ExportedElementsProcessor, then default-export assignments straight to the processor.
 * getAdditionalScopes follows export-all declarations with a from clause in external modules to
 * the modules they resolve to, adding each such declaration to visited.
 */
package com.intellij.lang.ecmascript6.resolve

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveState

private class ES6ModuleExportsProvider : JSModuleExportsProvider {
  override fun processExports(scope: PsiElement, processor: JSModuleElementsProcessor, weak: Boolean): Boolean {
    if (scope is JSClass && DialectDetector.isTypeScript(scope)) {
      return JSStubBasedPsiTreeUtil.processDeclarationsInScope(scope, processor, false)
    }

    if (!isModuleLike(scope)) return true

    var result = true
    val exportedElementsProcessor = ES6PsiUtil.ES6ExportedElementsProcessor(processor)
    // A stop is only recorded, so default exports are still visited and the false is returned at
    // the end.
    if (!JSStubBasedPsiTreeUtil.processDeclarationsInScope(scope, exportedElementsProcessor, false)) {
      result = false
    }

    val defaults = ES6PsiUtil.findDefaultExports(scope)
    for (defaultExport in defaults) {
      if (defaultExport is ES6ExportDefaultAssignment) {
        if (!processor.execute(defaultExport, ResolveState.initial())) {
          result = false
        }
      }
    }
    return result
  }

  private fun isModuleLike(scope: PsiElement): Boolean {
    return scope is TypeScriptModule || ES6PsiUtil.isEmbeddedModule(scope) || scope is JSFile
  }

  /**
   * For an external module whose declarations include two export-all lines with from clauses, the
   * result holds the resolved targets of both, concatenated in declaration order. Any other scope
   * gives an empty list.
   */
  override fun getAdditionalScopes(scope: PsiElement, visited: MutableCollection<PsiElement?>): Collection<PsiElement> {
    if (ES6PsiUtil.isExternalModule(scope) && scope is JSElement) {
      val children = JSStubBasedPsiTreeUtil.getChildrenByType(scope, ES6PsiUtil.DECLARATIONS)
      return children
        .asSequence()
        .mapToScope(visited)
        .flatMapToScope()
        .toList()
    }
    return listOf()
  }
}

/**
 * Each declaration maps to the modules its from clause resolves to. Anything other than an
 * export-all declaration with a from clause maps to an empty list.
 */
private fun Sequence<PsiElement>.mapToScope(visited: MutableCollection<PsiElement?>): Sequence<Collection<PsiElement>> = mapNotNull {
  if (it !is ES6ExportDeclaration) return@mapNotNull emptyList()
  if (!it.isExportAll) return@mapNotNull emptyList()
  val scope = it.fromClause ?: return@mapNotNull emptyList()

  // The declaration is recorded in visited before its clause is resolved, so callers can see which
  // re-exports were followed.
  visited.add(it)
  ES6PsiUtil.getFromClauseResolvedReferences(scope)
}

private fun Sequence<Collection<PsiElement>>.flatMapToScope(): Sequence<PsiElement> = flatMap { it }
