// Stand-in for the JavaScript language core: the PSI of ES6ExportDeclaration, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ExportDeclarationImpl extends JSStubElementImpl<ES6ExportDeclarationStub> implements ES6ExportDeclaration {
  public ES6ExportDeclarationImpl(ES6ExportDeclarationStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isExportAll() {
    return getStub().isExportAll();
  }

  @Override
  public ES6FromClause getFromClause() {
    return ES6StubPsiUtil.childOfType(getStub(), ES6FromClause.class);
  }

  @Override
  public ImportExportPrefixKind getImportExportPrefixKind() {
    // Throws in this stub for every declaration, unlike the JavaScript core, which returns the
    // kind.
    throw new UnsupportedOperationException("ES6ExportDeclaration.getImportExportPrefixKind needs the syntax tree");
  }
}
