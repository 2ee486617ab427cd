// Stand-in for the JavaScript language core: a TypeScript import statement's PSI, here answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub;

public class TypeScriptImportStatementImpl extends JSQualifiedStubElementImpl<TypeScriptImportStatementStub> implements TypeScriptImportStatement {
  public TypeScriptImportStatementImpl(TypeScriptImportStatementStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isTypeImport() {
    return getStub().isTypeImport();
  }
}
