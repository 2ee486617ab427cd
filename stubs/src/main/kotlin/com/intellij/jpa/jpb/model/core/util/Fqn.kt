// Stand-in for the host JPA model plug-in: a fully qualified class name.
package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

class Fqn private constructor(val fullName: String) {
  fun toPsiClass(project: Project): PsiClass? =
    JavaPsiFacade.getInstance(project).findClass(fullName, GlobalSearchScope.allScope(project))

  override fun toString(): String = fullName

  companion object {
    fun ofFullName(fullName: String): Fqn = Fqn(fullName)
  }
}
