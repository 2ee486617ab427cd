// Stand-in for the JavaScript language core: the PSI of TypeScriptExportAssignment, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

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
    throw new UnsupportedOperationException("TypeScriptExportAssignment.getInitializerReference needs the syntax tree");
  }
}
