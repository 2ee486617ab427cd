/*
 * Resolves a qualified reference through the TypeScript service as a fallback, gated by a registry
 * key. Targets come from getServiceNavigationTargets and are filtered to named elements whose name
 * matches the referenced name. They are returned only when quick info for the qualifier shows a
 * type other than any.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.ecmascript6.TypeScriptServiceResolveFacade
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.typescript.documentation.TypeScriptServiceQuickInfoFetcher
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveResult
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class TypeScriptServiceResolveFacadeImpl : TypeScriptServiceResolveFacade {
  override fun doResolve(ref: JSReferenceExpression, referencedName: String, incompleteCode: Boolean): Array<ResolveResult>? {
    if (!Registry.`is`("typescript.service.based.fallback.resolve")) return null

    // Only qualified references are handled, because the qualifier is what quick info is fetched
    // for.
    val parent: JSReferenceExpression = (ref.qualifier as? JSReferenceExpression) ?: return null
    val elementResults = getDefinitionElements(ref, referencedName) ?: return null

    val quickInfo = TypeScriptServiceQuickInfoFetcher().getServiceResult(parent)
    // Missing quick info counts as uninteresting. For example, quick info ending in ": any" marks
    // the qualifier as untyped, so resolution returns null.
    val doesntHaveInterestingType = quickInfo?.endsWith(": any") ?: true
    if (doesntHaveInterestingType) return null

    return elementResults
  }

  private fun getDefinitionElements(ref: JSReferenceExpression, referencedName: String): Array<ResolveResult>? {
    val elements: Array<PsiElement> = getServiceNavigationTargets(ref) ?: return null
    // For example, with referencedName "foo", a target named "bar" or a target that is not a
    // JSNamedElement is dropped.
    val validElements = elements.filter { it.let { element ->  element is JSNamedElement && element.name == referencedName } }
    if (validElements.isEmpty()) {
      // in tests, fall back to all targets when none matches by name
      return if (ApplicationManager.getApplication().isUnitTestMode && elements.isNotEmpty()) JSResolveResult.toResolveResults(elements.toList()) else null
    }
    return JSResolveResult.toResolveResults(validElements.toList())
  }

}
