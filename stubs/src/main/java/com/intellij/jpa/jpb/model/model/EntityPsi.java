// Stand-in for the host JPA model plug-in: an entity that stands in code, read from its class.
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.List;

public class EntityPsi implements Entity {
  private final PsiClass psiClass;
  private final String table;
  private final List<EntityAttribute> attributes;

  public EntityPsi(PsiClass psiClass, String table, List<EntityAttribute> attributes) {
    this.psiClass = psiClass;
    this.table = table;
    this.attributes = attributes;
  }

  @Override public PsiClass getPsiClass() { return psiClass; }
  @Override public String getClassName() { return psiClass.getName(); }
  @Override public String getFqn() { return psiClass.getQualifiedName(); }
  @Override public String getTable() { return table; }
  @Override public List<EntityAttribute> getAttributes() { return attributes; }
  @Override public Entity getParent() { return null; }

  public boolean isValid() {
    return psiClass.isValid();
  }

  /** The entity as a model that new attributes can be added to. */
  public EntityModel getModel() {
    String fqn = getFqn();
    int dot = fqn.lastIndexOf('.');
    EntityModel model = new EntityModel(dot < 0 ? "" : fqn.substring(0, dot), getClassName(), table);
    model.getAttributes().addAll(attributes);
    return model;
  }
}
