// Stand-in for the JavaScript language core: the PSI of an import or export specifier, answered from its
// stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportExportSpecifierStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public abstract class ES6ImportExportSpecifierImpl<S extends ES6ImportExportSpecifierStub<?>> extends JSStubElementImpl<S>
  implements ES6ImportExportSpecifier {
  protected ES6ImportExportSpecifierImpl(S stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getReferenceName();
  }

  @Override
  public boolean isDefault() {
    return getStub().isDefault();
  }

  @Override
  public String getReferenceName() {
    return getStub().getReferencedName();
  }
}
