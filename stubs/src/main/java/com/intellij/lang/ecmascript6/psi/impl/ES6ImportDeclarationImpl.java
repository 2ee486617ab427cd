// Stand-in for the JavaScript language core: the PSI of ES6ImportDeclaration, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportDeclarationStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ImportDeclarationImpl extends JSStubElementImpl<ES6ImportDeclarationStub> implements ES6ImportDeclaration {
  public ES6ImportDeclarationImpl(ES6ImportDeclarationStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getImportModuleText() {
    return getStub().getImportModuleText();
  }

  @Override
  public ImportExportPrefixKind getImportExportPrefixKind() {
    return getStub().getImportKind();
  }

  @Override
  public ES6FromClause getFromClause() {
    return ES6StubPsiUtil.childOfType(getStub(), ES6FromClause.class);
  }
}
