// Stand-in for the JavaScript language core: a TypeScript namespace or module declaration.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptModule extends JSQualifiedNamedElement {
  boolean isAugmentation();

  boolean isShorthandAmbientModule();

  /** Whether the module is named by a quoted module name, `declare module "name"`, rather than a namespace. */
  default boolean isExternal() {
    String name = getName();
    return name != null && name.length() >= 2 && (name.charAt(0) == '"' || name.charAt(0) == '\'');
  }

  /** Whether it is a namespace, `namespace A {}`, rather than a module named by a quoted name. */
  default boolean isInternal() {
    return !isExternal();
  }

  /** Whether the module carries `export default`. */
  default boolean isExportedWithDefault() {
    return this instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner o
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.EXPORT)
           && com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(o, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.DEFAULT);
  }

  /** What names the module: the quoted name literal, `"fs"` of `declare module "fs"`, else the name's identifier, or null. */
  default com.intellij.psi.PsiElement getIdentifyingElement() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSLiteralExpression) return child;
    }
    return getNameIdentifier();
  }

  /** The quoted name of an external module, `"fs"` of `declare module "fs"`; null for a namespace. */
  default String getExternalModuleText() {
    return isExternal() ? getName() : null;
  }
}
