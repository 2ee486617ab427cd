/*
 * Finds the URL path that a JavaScript request-body expression is sent to. The result comes back
 * as RequestBodyDeclaration values. findBodyDeclarations first treats the element as an argument
 * to a function that passes isHttpCallingFunction, and checks every reference to the matching
 * parameter. Only when that finds nothing is the element itself checked. Each check tries an
 * enclosing object literal's url property first, then the arguments of an enclosing call.
 */
package com.intellij.javascript.microservices

import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.microservices.utils.getLastUrlPathReference
import com.intellij.psi.PsiElement
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.containers.sequenceOfNotNull

fun findBodyDeclarations(psiElement: PsiElement): Sequence<RequestBodyDeclaration> {
  // ifEmpty falls back to a direct check only when the parameter route produced no declarations.
  return findParameterUsages(psiElement).ifEmpty { sequenceOfNotNull(findRequestBodyDeclaration(psiElement)) }
}

private fun findParameterUsages(psiElement: PsiElement): Sequence<RequestBodyDeclaration> {
  val callArgument = RequestBodyParentsWalker(psiElement).findRootSkippingStringify() as? JSExpression ?: return emptySequence()
  val argumentList = callArgument.parent as? JSArgumentList ?: return emptySequence()
  val parameter = JSResolveUtil.findParameterForUsedArgument(callArgument, argumentList) as? PsiElement ?: return emptySequence()
  // The function is expected two parents above the parameter; any other shape gives an empty
  // result.
  val function = parameter.parent?.parent as? JSFunction ?: return emptySequence()
  if (!isHttpCallingFunction(function)) {
    return emptySequence()
  }

  // Each reference in the parameter's use scope is checked as if it were the body element;
  // references with no URL are dropped.
  val requestBodyDeclarations = ReferencesSearch.search(parameter, parameter.useScope).findAll()
    .asSequence()
    .map { it.element }
    .mapNotNull { findRequestBodyDeclaration(it) }
  return requestBodyDeclarations
}

/**
 * Returns RequestBodyDeclaration if supported element is found, otherwise - null.
 */
private fun findRequestBodyDeclaration(psiElement: PsiElement): RequestBodyDeclaration? =
  listOf(::detectJSObjectUrl, ::detectMethodCallUrl).firstNotNullOfOrNull { it(psiElement) }

internal fun detectJSObjectUrl(psiElement: PsiElement): RequestBodyDeclaration? {
  val walker = RequestBodyParentsWalker(psiElement)

  val objectLiteralExpression = walker.findRootSkippingStringify() as? JSObjectLiteralExpression ?: return null
  // A literal without a url property, or whose url value gives no path reference, yields null.
  val url = objectLiteralExpression.findProperty("url") ?: return null

  val urlPathReference = url.value?.let { getLastUrlPathReference(it) } ?: return null
  return RequestBodyDeclaration(urlPathReference, walker.additionalSchemaContext ?: emptyList())
}

internal fun detectMethodCallUrl(psiElement: PsiElement): RequestBodyDeclaration? {
  val walker = RequestBodyParentsWalker(psiElement)
  // The search is strict, so a root that is itself a call is skipped and an enclosing call is
  // used; a null root gives null.
  val methodCallExpression = walker.findRootSkippingStringify().let { PsiTreeUtil.getParentOfType(it, JSCallExpression::class.java, true) }
  // The first argument in source order that yields a path reference wins; the sequence is lazy, so
  // later arguments are not examined.
  val urlPathReference = methodCallExpression?.arguments?.asSequence()
    ?.mapNotNull { it.let { urlArgument -> getLastUrlPathReference(urlArgument) } }
    ?.firstOrNull() ?: return null

  return RequestBodyDeclaration(urlPathReference, walker.additionalSchemaContext ?: emptyList())
}
