// Stand-in for the JavaScript language core: the PSI of ES6ImportedBinding, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedBindingStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ImportedBindingImpl extends JSStubElementImpl<ES6ImportedBindingStub> implements ES6ImportedBinding {
  public ES6ImportedBindingImpl(ES6ImportedBindingStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  @Override
  public boolean isNamespaceImport() {
    return getStub().isNamespaceImport();
  }

  @Override
  public ES6ImportDeclaration getDeclaration() {
    return ES6StubPsiUtil.parentOfType(getStub(), ES6ImportDeclaration.class);
  }
}
