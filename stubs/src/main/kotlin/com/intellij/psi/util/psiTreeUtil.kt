// Stand-in for the host platform: walks from an element up through its parents.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import kotlin.reflect.KClass

/** This element (when [withSelf]) and then its parents, up to the file. */
fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> = generateSequence(if (withSelf) this else parent) { it.parent }

/** The nearest of this element (when [withSelf]) and its parents that is a [T]. */
inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? =
  parents(withSelf).firstOrNull { it is T } as T?

/** The nearest of this element (when [withSelf]) and its parents that is an instance of one of [classes]. */
@Suppress("UNCHECKED_CAST")
fun <T : PsiElement> PsiElement.parentOfTypes(vararg classes: KClass<out T>, withSelf: Boolean = false): T? =
  parents(withSelf).firstOrNull { element -> classes.any { it.isInstance(element) } } as T?
