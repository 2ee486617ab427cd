// Stand-in for the host JPA model plug-in: where new members go in a class: after an anchor, or first.
package com.intellij.jpa.jpb.model.psibuilder.common

import com.intellij.psi.PsiElement

data class PsiMemberInsertionPlace(val anchor: PsiElement?, val container: PsiElement?, val first: Boolean)
