// Stand-in for the JavaScript language core: the PSI of a Flow module declaration, answered from its stub.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;

public class FlowJSModuleImpl extends TypeScriptModuleImpl {
  public FlowJSModuleImpl(TypeScriptModuleStub stub) {
    super(stub);
  }
}
