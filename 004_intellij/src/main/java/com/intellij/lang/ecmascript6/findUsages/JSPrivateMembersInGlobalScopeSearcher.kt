/*
 * Narrows reference searches for private-named JavaScript and TypeScript class members from a
 * global scope to the class that declares them. A non-blocking read action first checks the
 * searched element and finds its declaring ES6 or TypeScript class. If a class is found, a word
 * search limited to that class is registered with the query's optimizer. Each text hit is kept
 * only when its reference's nearest enclosing class is that same class.
 */
package com.intellij.lang.ecmascript6.findUsages

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.application.ReadAction
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.RequestResultProcessor
import com.intellij.psi.search.SearchScope
import com.intellij.psi.search.UsageSearchContext
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.util.Processor

class JSPrivateMembersInGlobalScopeSearcher : QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters>() {
  override fun processQuery(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>) {
    val element = queryParameters.elementToSearch
    // Only named elements have a name to search for; anything else is left to other searchers.
    if (element !is JSNamedElement) return
    // private names are only visible inside their declaring class, so the global search is narrowed to it
    val (jsClass, searchScope) = ReadAction.nonBlocking<Pair<JSClass?, SearchScope?>> {
      // Both conditions must hold: the member has a private name, and the effective scope is
      // global rather than already local.
      if (element is JSQualifiedNamedElement && element.isPrivateName && queryParameters.effectiveSearchScope is GlobalSearchScope) {
        val useScope = JSUseScopeProvider.getUseScopeElement(element)
        if (useScope is ES6Class || useScope is TypeScriptClass) {
          return@nonBlocking (useScope as JSClass) to LocalSearchScope(useScope)
        }
      }
      // A null pair means the element does not qualify, and the check below then ends the query.
      null to null
    }.executeSynchronously()
    if (jsClass == null || searchScope == null) return
    // The word search is case-sensitive, limited to code contexts and to the class's local scope,
    // and runs when the optimizer executes its requests.
    queryParameters.optimizer.searchWord(element.name!!, searchScope, UsageSearchContext.IN_CODE, true, element, object : RequestResultProcessor() {
      override fun processTextOccurrence(element: PsiElement, offsetInElement: Int, consumer: Processor<in PsiReference?>): Boolean {
        val ref = element.findReferenceAt(offsetInElement)
        var element = (ref)?.element
        // Walks up from the reference to its nearest ES6 or TypeScript class, stopping at the
        // file, so the result is a class, a file or null.
        val clazz = if (element != null && element !is PsiFile) {
          do {
            element = element?.parent
            if (element is ES6Class || element is TypeScriptClass) break
            if (element is PsiFile) break
          } while (element != null)
          element
        }
        else null
        // Identity comparison: a hit whose nearest class is a nested class differs from the
        // declaring class and is dropped.
        if (clazz === jsClass) {
          consumer.process(ref)
        }
        // Returning true lets the search go on to the next occurrence, whether or not this one
        // matched.
        return true
      }
    })
  }
}
