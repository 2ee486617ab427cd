// Stand-in for the JavaScript language core: the PSI of TypeScriptTupleMember.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTupleMember extends JSElement {
  boolean isSpread();

  boolean isOptional();

  String getTupleMemberName();
}
