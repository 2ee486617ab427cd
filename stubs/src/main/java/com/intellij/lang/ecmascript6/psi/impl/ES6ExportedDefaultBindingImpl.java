// Stand-in for the JavaScript language core: the PSI of ES6ExportedDefaultBinding, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ExportedDefaultBindingImpl extends JSStubElementImpl<ES6ImportedExportedDefaultBindingStub<?>> implements ES6ExportedDefaultBinding {
  public ES6ExportedDefaultBindingImpl(ES6ImportedExportedDefaultBindingStub<?> stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getStub().getName();
  }
}
