// Stand-in for the JavaScript language core: a function.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSFunction extends JSQualifiedNamedElement, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner {
  FunctionKind getKind();

  boolean isAnonymousFunctionCall();

  boolean isGenerator();

  boolean isPrivateName();

  enum FunctionKind { SIMPLE, GETTER, SETTER, CONSTRUCTOR }
}
