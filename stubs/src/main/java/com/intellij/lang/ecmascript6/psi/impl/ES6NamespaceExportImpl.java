// Stand-in for the JavaScript language core: the PSI of ES6NamespaceExport, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6NamespaceExport;
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamespaceExportStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.tree.IElementType;

public class ES6NamespaceExportImpl extends JSStubElementImpl<ES6NamespaceExportStub> implements ES6NamespaceExport {
  public ES6NamespaceExportImpl(ES6NamespaceExportStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getName() {
    return getStub().getName();
  }
}
