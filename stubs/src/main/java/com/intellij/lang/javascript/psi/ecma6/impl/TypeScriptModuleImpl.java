// Stand-in for the JavaScript language core: the PSI of TypeScriptModule, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;

public class TypeScriptModuleImpl extends JSQualifiedStubElementImpl<TypeScriptModuleStub> implements TypeScriptModule {
  public TypeScriptModuleImpl(TypeScriptModuleStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isAugmentation() {
    return getStub().isAugmentation();
  }

  /**
   * Throws; the IntelliJ class returns a boolean.
   */
  @Override
  public boolean isShorthandAmbientModule() {
    throw new UnsupportedOperationException("TypeScriptModule.isShorthandAmbientModule needs the syntax tree");
  }
}
