// Stand-in for the host platform: walks from an element up through its parents.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** This element (when [withSelf]) and then its parents, up to the file. */
fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> = generateSequence(if (withSelf) this else parent) { it.parent }

/** The nearest of this element (when [withSelf]) and its parents that is a [T]. */
inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? =
  parents(withSelf).firstOrNull { it is T } as T?
