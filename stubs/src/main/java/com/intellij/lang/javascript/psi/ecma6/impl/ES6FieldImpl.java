// Stand-in for the JavaScript language core: the PSI of an ES6 class field, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.impl.JSVariableImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStubBase;

public class ES6FieldImpl extends JSVariableImpl {
  public ES6FieldImpl(JSVariableStubBase<?> stub) {
    super(stub);
  }
}
