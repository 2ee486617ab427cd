// Stand-in for the JavaScript language core: the PSI of TypeScriptFunction.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunction extends JSFunction {
  /** The other declarations of this function's overloads: the functions of the same name beside it. */
  default java.util.List<TypeScriptFunction> getOverloadDeclarations() {
    java.util.List<TypeScriptFunction> result = new java.util.ArrayList<>();
    com.intellij.psi.PsiElement parent = getParent();
    if (parent == null || getName() == null) return result;
    for (com.intellij.psi.PsiElement sibling : parent.getChildren()) {
      if (sibling != this && sibling instanceof TypeScriptFunction function && getName().equals(function.getName())) result.add(function);
    }
    return result;
  }

  /** The identifier that names it. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    // Throws here, unlike the JavaScript plugin, which returns the name's identifier.
    throw new UnsupportedOperationException("TypeScriptFunction.getNameIdentifier needs the syntax tree");
  }

  boolean isOverloadDeclaration();

  boolean isOverloadImplementation();

  boolean hasOverloadDeclarations();

  boolean isOptional();
}
