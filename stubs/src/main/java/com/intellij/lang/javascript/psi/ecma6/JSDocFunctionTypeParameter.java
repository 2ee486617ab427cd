// Stand-in for the JavaScript language core: the PSI of JSDocFunctionTypeParameter.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDocFunctionTypeParameter extends JSElement {
  boolean isNew();

  boolean isOptional();

  boolean isThis();

  boolean isRest();

  String getName();
}
