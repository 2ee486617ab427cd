// Stand-in for the host platform: a pointer to an element; there is no reparse here, so it holds the element while it is valid.
package com.intellij.psi

fun <E : PsiElement> E.createSmartPointer(): SmartPsiElementPointer<E> {
  val element = this
  return object : SmartPsiElementPointer<E> {
    override fun getElement(): E? = element.takeIf { it.isValid }
  }
}
