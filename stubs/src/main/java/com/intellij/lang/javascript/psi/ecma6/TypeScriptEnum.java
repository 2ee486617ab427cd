// Stand-in for the JavaScript language core: the PSI of TypeScriptEnum.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptEnum extends JSQualifiedNamedElement {
  boolean isNamespaceExplicitlyDeclared();
}
