// Stand-in for the JavaScript language core: a named element that also has a qualified name.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSQualifiedNamedElement extends com.intellij.lang.javascript.psi.JSPsiElementBase, com.intellij.lang.javascript.psi.JSNamedElement, JSPsiNamedElementBase, com.intellij.navigation.NavigationItem {
  String getQualifiedName();

  /** The qualified name that holds this one: the qualified name without its last part, or null at the top. */
  default com.intellij.lang.javascript.psi.JSQualifiedName getNamespace() {
    String qualifiedName = getQualifiedName();
    int dot = qualifiedName == null ? -1 : qualifiedName.lastIndexOf('.');
    return dot < 0 ? null : com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(qualifiedName.substring(0, dot));
  }

  /** Whether the name is a private one, `#name`. */
  default boolean isPrivateName() {
    String name = getName();
    return name != null && name.startsWith("#");
  }

  /** Whether the declaration carries `export default`, on itself or on the statement that holds it. */
  default boolean isExportedWithDefault() {
    com.intellij.psi.PsiElement owner = getParent() instanceof com.intellij.lang.javascript.psi.JSVarStatement statement ? statement : this;
    return owner instanceof JSAttributeListOwner o
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, JSAttributeList.ModifierType.EXPORT)
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, JSAttributeList.ModifierType.DEFAULT);
  }

  /** Whether the element belongs to its class or to the instances: static in a static member. */
  default com.intellij.lang.javascript.psi.types.JSContext getJSContext() {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.calculateStaticFromContext(this)
           ? com.intellij.lang.javascript.psi.types.JSContext.STATIC : com.intellij.lang.javascript.psi.types.JSContext.INSTANCE;
  }
}
