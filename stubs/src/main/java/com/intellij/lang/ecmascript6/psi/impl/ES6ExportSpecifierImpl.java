// Stand-in for the JavaScript language core: the PSI of ES6ExportSpecifier, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ExportSpecifierImpl extends JSStubElementImpl<ES6ExportSpecifierStub> implements ES6ExportSpecifier {
  public ES6ExportSpecifierImpl(ES6ExportSpecifierStub stub) {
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

  @Override
  public String getDeclaredName() {
    ES6ExportSpecifierAlias alias = ES6StubPsiUtil.childOfType(getStub(), ES6ExportSpecifierAlias.class);
    return alias != null ? alias.getName() : getReferenceName();
  }

  @Override
  public boolean isExportDefault() {
    return "default".equals(getDeclaredName());
  }

  @Override
  public ES6ExportDeclaration getDeclaration() {
    return ES6StubPsiUtil.parentOfType(getStub(), ES6ExportDeclaration.class);
  }
}
