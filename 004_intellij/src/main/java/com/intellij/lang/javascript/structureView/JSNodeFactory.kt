/*
 * Creates structure-view elements for a PSI element from a name, an icon and optionally a
 * description, each of which may be null.
 */
package com.intellij.lang.javascript.structureView

import com.intellij.psi.PsiElement
import javax.swing.Icon

interface JSNodeFactory {
    fun create(name: String?, icon: Icon?, element: PsiElement): JSStructureViewElementBase

    fun create(name: String?, icon: Icon?, description: String?, element: PsiElement): JSStructureViewElementBase
}
