@file:JvmName("JSSemanticHighlightingVisitorKt")

package com.intellij.lang.javascript.highlighting

import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement

/**
 * @return true if the [namedElement] is a constructor function,
 *         and [nameIdentifier] is the word "constructor", explicitly written in code, false otherwise.
 */
fun isConstructorIdentifier(namedElement: JSFunction, nameIdentifier: PsiElement): Boolean =
  JSResolveUtil.isConstructorFunction(namedElement)
  && nameIdentifier is LeafPsiElement
  && nameIdentifier.text == "constructor"
