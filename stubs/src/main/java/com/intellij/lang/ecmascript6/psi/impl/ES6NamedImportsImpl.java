// Stand-in for the JavaScript language core: the PSI of ES6NamedImports, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamedImportsStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.tree.IElementType;

public class ES6NamedImportsImpl extends JSStubElementImpl<ES6NamedImportsStub> implements ES6NamedImports {
  public ES6NamedImportsImpl(ES6NamedImportsStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
