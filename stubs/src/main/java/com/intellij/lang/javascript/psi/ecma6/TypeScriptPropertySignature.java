// Stand-in for the JavaScript language core: the PSI of TypeScriptPropertySignature.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptPropertySignature extends JSQualifiedNamedElement {
  boolean isOptional();

  boolean isConst();

  boolean isNumericKey();
}
