// Stand-in for the JavaScript language core: the PSI of TypeScriptUnionOrIntersectionType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptUnionOrIntersectionType extends JSTypeDeclaration {
  boolean isUnionType();
}
