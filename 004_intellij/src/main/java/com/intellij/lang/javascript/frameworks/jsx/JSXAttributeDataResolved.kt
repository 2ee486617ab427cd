/*
 * Outcome of a successful prop lookup: declaring element, type and weak-resolve flag.
 */
package com.intellij.lang.javascript.frameworks.jsx

import com.intellij.lang.javascript.psi.JSType
import com.intellij.psi.PsiElement

internal class JSXAttributeDataResolved(
  val declaration: PsiElement?,
  val jsType: JSType?,
  val weakResolve: Boolean,
) : JSXAttributeData()
