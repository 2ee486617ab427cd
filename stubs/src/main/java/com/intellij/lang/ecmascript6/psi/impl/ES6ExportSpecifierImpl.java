// Stand-in for the JavaScript language core: the PSI of ES6ExportSpecifier, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;

public class ES6ExportSpecifierImpl extends ES6ImportExportSpecifierImpl<ES6ExportSpecifierStub> implements ES6ExportSpecifier {
  public ES6ExportSpecifierImpl(ES6ExportSpecifierStub stub) {
    super(stub);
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
