// Stand-in for the JavaScript language core: the PSI of TypeScriptVariable.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSVariable;

public interface TypeScriptVariable extends JSVariable {
  @Override
  default TypeScriptType getTypeElement() {
    return (TypeScriptType)JSVariable.super.getTypeElement();
  }
}
