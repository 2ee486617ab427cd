@file:JvmName("JSParameterInfoHandlerKt")

package com.intellij.javascript

import com.intellij.lang.javascript.psi.JSParameterItem
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor

/** A parameter as a signature shows it, `...name?: type`, with its type written by [describeType]. */
fun getSignatureForParameter(parameter: JSParameterItem, substitutor: JSTypeSubstitutor?, describeType: (JSType) -> String): String {
  val type = parameter.simpleType?.let { JSTypeUtils.applyGenericArguments(it, substitutor) }
  return buildString {
    if (parameter.isRest) append("...")
    append(parameter.name ?: "")
    if (parameter.isOptional && !parameter.isRest) append("?")
    if (type != null) append(": ").append(describeType(type))
  }
}

fun describeType(type: JSType): String = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
