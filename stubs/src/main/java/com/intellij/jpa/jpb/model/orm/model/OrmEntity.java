// Stand-in for the host JPA model plug-in: an entity as an ORM framework sees it.
package com.intellij.jpa.jpb.model.orm.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.List;

public interface OrmEntity {
  OrmFramework getOrmFramework();

  SmartPsiElementPointer<PsiClass> getClassPsiPointer();

  List<OrmAttribute> getAttributes();

  default PsiElement getNavigationElement() {
    SmartPsiElementPointer<PsiClass> pointer = getClassPsiPointer();
    return pointer == null ? null : pointer.getElement();
  }
}
