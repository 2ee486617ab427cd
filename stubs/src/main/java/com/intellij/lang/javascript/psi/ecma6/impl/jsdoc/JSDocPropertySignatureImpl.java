// Stand-in for the JavaScript language core: a property signature written in JSDoc, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocPropertySignatureStubImpl;
import com.intellij.psi.tree.IElementType;

public class JSDocPropertySignatureImpl extends TypeScriptPropertySignatureImpl {
  public JSDocPropertySignatureImpl(JSDocPropertySignatureStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }
}
