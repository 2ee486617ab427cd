@file:JvmName("JSParameterInfoHandlerKt")

package com.intellij.javascript

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSCallLikeExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSParameterItem
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSStatement
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.ProcessingContext

/** A parameter as a signature shows it, `...name?: type`, with its type written by [describeType]. */
fun getSignatureForParameter(parameter: JSParameterItem, substitutor: JSTypeSubstitutor?, describeType: (JSType) -> String): String {
  // The substitutor's types replace the type parameters before the type is written; a parameter
  // with no type gets no ": type" part.
  val type = parameter.simpleType?.let { JSTypeUtils.applyGenericArguments(it, substitutor) }
  return buildString {
    if (parameter.isRest) append("...")
    append(parameter.name ?: "")
    // A rest parameter never gets a "?", even when reported optional, so it reads `...args:
    // number[]`, never `...args?: number[]`.
    if (parameter.isOptional && !parameter.isRest) append("?")
    if (type != null) append(": ").append(describeType(type))
  }
}

fun describeType(type: JSType): String = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)

/** The search for an argument list stops at a statement: a call's arguments never reach past it. */
internal val ourStopSearch: Set<Class<*>> = setOf(JSStatement::class.java)

/** An argument list gets parameter info only under a call or a new expression. */
internal val ourArgumentListAllowedParentClassesSet: Set<Class<*>> = setOf(JSCallLikeExpression::class.java)

/** The argument list around [offset] of [file], or null when there is none before a statement is reached. */
internal fun findArgumentList(file: PsiFile, offset: Int): JSArgumentsHolder? {
  // Walks up from the parent of the element at the offset; no element there gives null.
  var parent = file.findElementAt(offset)?.parent
  // Stopping at a statement means an offset inside a callback's body does not find the call that
  // the callback is an argument of.
  while (parent != null && ourStopSearch.none { it.isInstance(parent) }) {
    if (parent is JSArgumentsHolder) return parent
    parent = parent.parent
  }
  return null
}

/** The signature of [function] as the function type parameter info lists, its types put through [substitutor]. */
internal fun mapToFunction(function: JSFunctionItem, substitutor: JSTypeSubstitutor): JSFunctionType =
  JSFunctionItemType(function, substitutor)

internal fun mapToFunction(function: JSFunctionWithSubstitutor): JSFunctionType =
  mapToFunction(function.myFunctionItem, function.mySubstitutor)

/** The function that the type of [expression] stands for, when it is one function type from a function. */
internal fun getImplicitFunction(expression: JSExpression?): JSFunctionItem? =
  (JSResolveUtil.getExpressionJSType(expression) as? JSFunctionType)?.sourceFunctionItem

/** The functions that the type of [expression] stands for: those of each function type it is or holds. */
internal fun getImplicitFunctions(expression: JSExpression): List<JSFunctionItem> {
  val type = JSResolveUtil.getExpressionJSType(expression) ?: return emptyList()
  // Each function type gives at most one item; those without a source function item are dropped,
  // so a type with no callable part gives an empty list.
  return type.getFunctionTypes(ProcessingContext(), false).toList().mapNotNull { (it as? JSFunctionType)?.sourceFunctionItem }
}

/** [functionType] as parameter info shows it, each parameter's type put through [substitutor]. */
internal fun buildSignature(functionType: JSFunctionType, substitutor: JSTypeSubstitutor?, parameterOwner: JSArgumentsHolder): JSSignatureHtmlPresentation =
  JSSignatureHtmlPresentation(functionType.parameters.map { parameter ->
    JSParameterHtmlPresentation(getSignatureForParameter(parameter, substitutor, ::describeType),
                                parameter.simpleType?.let { JSTypeUtils.applyGenericArguments(it, substitutor) },
                                parameter.isOptional, parameter.isRest)
  })

/**
 * Passes no substitutor: the parameter types are shown as this function type gives them.
 */
internal fun buildSignaturePresentation(functionType: JSFunctionType, parameterOwner: JSArgumentsHolder): JSSignatureHtmlPresentation =
  buildSignature(functionType, null, parameterOwner)

/** The type of a function item: its parameters and return type, put through a substitutor. */
private class JSFunctionItemType(private val function: JSFunctionItem, private val substitutor: JSTypeSubstitutor) : JSFunctionType {
  // Maps the item's current parameters on each call; each parameter's type goes through the
  // substitutor only when it is read.
  override fun getParameters(): List<JSParameterTypeDecorator> = function.parameters.map { parameter ->
    object : JSParameterTypeDecorator {
      override fun getName(): String? = parameter.name
      override fun getSimpleType(): JSType? = parameter.simpleType?.let { JSTypeUtils.applyGenericArguments(it, substitutor) }
      override fun isOptional(): Boolean = parameter.isOptional
      override fun isRest(): Boolean = parameter.isRest
    }
  }

  override fun getReturnType(): JSType? = function.returnType?.let { JSTypeUtils.applyGenericArguments(it, substitutor) }

  override fun getSourceFunctionItem(): JSFunctionItem = function

  override fun getSourceElement(): PsiElement = function

  // The parameters already carry substituted types, so none is applied again, and a missing return
  // type shows as "any". For example, x: string and optional y: number with no return type give
  // "(x: string, y?: number) => any".
  override fun getTypeText(): String =
    parameters.joinToString(", ", "(", ") => ") { getSignatureForParameter(it, null, ::describeType) } + (returnType?.let(::describeType) ?: "any")

  // Strict exactly when the function comes from a TypeScript dialect.
  override fun isSourceStrict(): Boolean = DialectDetector.isTypeScript(function)
}
