// Stand-in for the JavaScript language core: the PSI of ES6ExportSpecifierAlias, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;

public class ES6ExportSpecifierAliasImpl extends JSQualifiedStubElementImpl<ES6ExportSpecifierAliasStub> implements ES6ExportSpecifierAlias {
  public ES6ExportSpecifierAliasImpl(ES6ExportSpecifierAliasStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public ES6ExportSpecifier findSpecifierElement() {
    return ES6StubPsiUtil.parentOfType(getStub(), ES6ExportSpecifier.class);
  }
}
