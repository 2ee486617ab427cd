/*
 * Contract for structure-view providers: accept picks elements and defaults to false, getName
 * labels them, and getNodes builds child nodes through a JSNodeFactory.
 */
package com.intellij.lang.javascript.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiElement

interface JSFrameworkSpecificNodeProvider {
    fun accept(psiElement: PsiElement): Boolean = false

    fun getName(psiElement: PsiElement): @NlsSafe String?

    fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement>
}
