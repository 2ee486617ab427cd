// Stand-in for the JavaScript language core: a TypeScript `export = x` statement's PSI, answered from
// its stub; its type needs the type evaluator, which is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExportAssignmentStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptExportAssignmentImpl extends JSStubElementImpl<TypeScriptExportAssignmentStub> implements TypeScriptExportAssignment {
  public TypeScriptExportAssignmentImpl(TypeScriptExportAssignmentStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getInitializerReference() {
    return getStub().getExpressionAsIdentifier();
  }

  @Override
  public JSType getJSType() {
    // Throws, where the IntelliJ class returns the type.
    throw new UnsupportedOperationException("TypeScriptExportAssignment.getJSType needs the type evaluator");
  }
}
