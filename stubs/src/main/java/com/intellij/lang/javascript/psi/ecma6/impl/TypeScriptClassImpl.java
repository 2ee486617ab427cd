// Stand-in for the JavaScript language core: a TypeScript class's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSClassBase;
import com.intellij.lang.javascript.psi.stubs.JSClassStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptClassImpl extends JSClassBase<JSClassStub<?>> implements TypeScriptClass {
  public TypeScriptClassImpl(JSClassStub<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
