// Stand-in for the JavaScript language core: the PSI of ES6ImportSpecifierAlias, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierAliasStub;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;

public class ES6ImportSpecifierAliasImpl extends JSQualifiedStubElementImpl<ES6ImportSpecifierAliasStub> implements ES6ImportSpecifierAlias {
  public ES6ImportSpecifierAliasImpl(ES6ImportSpecifierAliasStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public ES6ImportSpecifier findSpecifierElement() {
    return ES6StubPsiUtil.parentOfType(getStub(), ES6ImportSpecifier.class);
  }
}
