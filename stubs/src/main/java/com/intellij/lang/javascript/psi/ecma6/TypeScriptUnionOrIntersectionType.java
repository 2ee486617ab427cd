// Stand-in for the JavaScript language core: the PSI of TypeScriptUnionOrIntersectionType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptUnionOrIntersectionType extends JSTypeDeclaration {
  boolean isUnionType();

  /** The member types: the TypeScript type children, in order. */
  default TypeScriptType[] getTypes() {
    return com.intellij.psi.util.PsiTreeUtil.getChildrenOfType(this, TypeScriptType.class) instanceof TypeScriptType[] types ? types : new TypeScriptType[0];
  }
}
