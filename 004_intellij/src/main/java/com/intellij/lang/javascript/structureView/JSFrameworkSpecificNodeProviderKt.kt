/*
 * Adapters for structure-view nodes: a lambda is wrapped as a JSFrameworkSpecificNodeProvider
 * attached to an element, and a single node becomes a one-item mutable list that such a lambda can
 * return.
 */
@file:JvmName("JSFrameworkSpecificNodeProviderKt")

package com.intellij.lang.javascript.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.psi.PsiElement

fun JSStructureViewElementBase.withNodeProvider(provider: (PsiElement, JSNodeFactory) -> MutableList<StructureViewTreeElement>): JSStructureViewElementBase {
  return withNodeProvider(object : JSFrameworkSpecificNodeProvider {
    override fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> {
      return provider.invoke(psiElement, nodeFactory)
    }

    // Returns an empty string rather than null; accept is not overridden, so it keeps the
    // interface default of false.
    override fun getName(psiElement: PsiElement): String {
      return ""
    }
  })
}

fun StructureViewTreeElement.toMutableList(): MutableList<StructureViewTreeElement> {
  return mutableListOf(this)
}
