// Stand-in for the JavaScript language core: a TypeScript class.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptClass extends JSClass, TypeScriptTypeParameterListOwner {
  /** The identifier that names it. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    // Throws here, unlike the JavaScript plugin, which returns the name's identifier element.
    throw new UnsupportedOperationException("TypeScriptClass.getNameIdentifier needs the syntax tree");
  }

  boolean isNamespaceExplicitlyDeclared();

  /** The constructors the class gets from the type of its extends expression rather than from a class; no types are evaluated here, so none. */
  default java.util.List<com.intellij.lang.javascript.psi.JSFunction> getIndirectSuperConstructors() {
    return java.util.List.of();
  }
}
