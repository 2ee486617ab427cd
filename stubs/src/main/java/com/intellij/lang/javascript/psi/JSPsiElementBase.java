// Stand-in for the JavaScript language core: a named JavaScript declaration with its qualified name.
package com.intellij.lang.javascript.psi;

public interface JSPsiElementBase extends JSPsiNamedElementBase, com.intellij.navigation.NavigationItem {
  /** The dotted name, e.g. `exports.run`; null when the declaration has none. */
  String getQualifiedName();

  /** The namespace the declaration is a member of: its qualified name without the last part, meant for instances. */
  default JSNamespace getJSNamespace() {
    JSQualifiedName name = JSQualifiedNameImpl.fromQualifiedName(getQualifiedName());
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(
      name == null ? null : name.getParent(), com.intellij.lang.javascript.psi.types.JSContext.INSTANCE, this);
  }

  /** Whether the declaration is a member of its namespace's instances (`A.prototype.m`) or of the namespace itself (`A.m`). */
  default com.intellij.lang.javascript.psi.types.JSContext getJSContext() {
    JSQualifiedName name = JSQualifiedNameImpl.fromQualifiedName(getQualifiedName());
    if (name == null || name.getParent() == null) return com.intellij.lang.javascript.psi.types.JSContext.UNKNOWN;
    return "prototype".equals(name.getParent().getName()) ? com.intellij.lang.javascript.psi.types.JSContext.INSTANCE
                                                         : com.intellij.lang.javascript.psi.types.JSContext.STATIC;
  }

  /** Who may use the declaration: as its attribute list says, public without one. */
  default com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType getAccessType() {
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList list =
      this instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner ? owner.getAttributeList() : null;
    return list == null ? com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType.PUBLIC : list.getAccessType();
  }

  /** Whether the declaration carries `export`, on itself or on the statement that holds it. */
  default boolean isExported() {
    com.intellij.psi.PsiElement owner = getParent() instanceof JSVarStatement statement ? statement : this;
    return owner instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner o
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.EXPORT);
  }

  /** The namespace that holds the declaration: its qualified name without the last part; null at the top. */
  default JSQualifiedName getNamespace() {
    JSQualifiedName name = JSQualifiedNameImpl.fromQualifiedName(getQualifiedName());
    return name == null ? null : name.getParent();
  }
}
