@file:JvmName("HttpClientIndexingHandlerKt")

package com.intellij.javascript.microservices

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.stubs.JSFrameworkMarkersIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.Plow

/**
 * Framework marker under which HTTP request calls are indexed.
 */
private const val HTTP_REQUEST_CALLER: String = "HTTP_REQUEST_CALLER"

/**
 * Checks whether [jsFunction] is the nearest enclosing function of a call
 * indexed as an HTTP request caller in its file.
 *
 * @param jsFunction
 * Function that is checked for HTTP request calls
 *
 * @return True if such a call is found directly in [jsFunction].
 */
internal fun isHttpCallingFunction(jsFunction: JSFunction): Boolean {
  // Searches only this function's file, so calls elsewhere never count.
  val allHttpCallersInFile = Plow.of<JSCallExpression> {
    JSFrameworkMarkersIndex.processElements(HTTP_REQUEST_CALLER,
      JSCallExpression::class.java,
      jsFunction.project,
      GlobalSearchScope.fileScope(jsFunction.containingFile),
      it)
  }.mapNotNull { PsiTreeUtil.getParentOfType(it, JSFunction::class.java, true) }

  // Stops at the first match, so the remaining calls are not processed.
  return allHttpCallersInFile.find { it == jsFunction } != null
}
