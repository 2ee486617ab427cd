// Stand-in for the JavaScript language core: what a declared element may be.
package com.intellij.lang.javascript.psi;

public interface JSElementBase extends JSElement, com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement {
  enum ClassOrInterface { NONE, CLASS, INTERFACE }

  /** Whether the declaration carries `export default`, on itself or on the statement that holds it. */
  default boolean isExportedWithDefault() {
    com.intellij.psi.PsiElement owner = getParent() instanceof JSVarStatement statement ? statement : this;
    return owner instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner o
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.EXPORT)
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.DEFAULT);
  }

  /** The namespace the element is a member of: its qualified name's parent, meant statically in a static member. */
  default JSNamespace getJSNamespace() {
    com.intellij.lang.javascript.psi.types.JSContext context = com.intellij.lang.javascript.psi.resolve.JSResolveUtil.calculateStaticFromContext(this)
      ? com.intellij.lang.javascript.psi.types.JSContext.STATIC : com.intellij.lang.javascript.psi.types.JSContext.INSTANCE;
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(getNamespace(), context, this, false);
  }
}
