// Stand-in for the host JPA model plug-in: an entity, mapped to a table, with its attributes.
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.List;

public interface Entity extends Datatype {
  String getClassName();

  String getTable();

  /** The entity's own attributes. */
  List<EntityAttribute> getAttributes();

  Entity getParent();

  PsiClass getPsiClass();

  /** The attributes of the entity and of its parents. */
  default List<EntityAttribute> getAllAttributes() {
    Entity parent = getParent();
    if (parent == null) return getAttributes();
    List<EntityAttribute> all = new java.util.ArrayList<>(parent.getAllAttributes());
    all.addAll(getAttributes());
    return all;
  }

  default EntityAttribute getIdAttributeOrNull() {
    return getAllAttributes().stream().filter(EntityAttribute::isId).findFirst().orElse(null);
  }
}
