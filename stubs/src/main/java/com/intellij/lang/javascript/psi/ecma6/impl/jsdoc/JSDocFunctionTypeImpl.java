// Stand-in for the JavaScript language core: the PSI of JSDocFunctionType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeStub;
import com.intellij.psi.tree.IElementType;

public class JSDocFunctionTypeImpl extends JSStubElementImpl<JSDocFunctionTypeStub> implements JSDocFunctionType {
  public JSDocFunctionTypeImpl(JSDocFunctionTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
