// Stand-in for the host JPA model plug-in: an entity being designed, not yet written to code.
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

public class EntityModel implements Entity {
  private final String packageName;
  private String className;
  private String table;
  private Entity parent;
  private final List<EntityAttribute> attributes = new ArrayList<>();

  public EntityModel(String packageName, String className, String table) {
    this.packageName = packageName;
    this.className = className;
    this.table = table;
  }

  @Override public String getClassName() { return className; }
  public void setClassName(String className) { this.className = className; }
  @Override public String getTable() { return table; }
  public void setTable(String table) { this.table = table; }
  @Override public Entity getParent() { return parent; }
  public void setParent(Entity parent) { this.parent = parent; }
  @Override public List<EntityAttribute> getAttributes() { return attributes; }
  @Override public PsiClass getPsiClass() { return null; }

  @Override
  public String getFqn() {
    return packageName == null || packageName.isEmpty() ? className : packageName + "." + className;
  }

  @Override
  public String toString() {
    return getFqn();
  }
}
