// Stand-in for the JavaScript language core: the PSI of TypeScriptImplicitModule, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub;

public class TypeScriptImplicitModuleImpl extends JSQualifiedStubElementImpl<TypeScriptImplicitModuleStub> implements TypeScriptImplicitModule {
  public TypeScriptImplicitModuleImpl(TypeScriptImplicitModuleStub stub) {
    super(stub, stub.getElementType());
  }
}
