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

  /** Whether the declaration carries `export`, on itself or on the statement that holds it. */
  default boolean isExported() {
    com.intellij.psi.PsiElement owner = getParent() instanceof JSVarStatement statement ? statement : this;
    return owner instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner o
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.EXPORT);
  }
}
