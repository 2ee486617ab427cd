// Stand-in for the host JPA model plug-in: a persistence unit that entity classes can be added to.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.psi.PsiClass

interface OrmModifiableUnit : OrmUnit {
  fun registerEntityClass(psiClass: PsiClass)
}
