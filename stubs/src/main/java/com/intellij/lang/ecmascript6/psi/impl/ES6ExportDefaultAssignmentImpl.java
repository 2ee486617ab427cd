// Stand-in for the JavaScript language core: the PSI of ES6ExportDefaultAssignment, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ExportDefaultAssignmentImpl extends JSStubElementImpl<ES6ExportDefaultAssignmentStub> implements ES6ExportDefaultAssignment {
  public ES6ExportDefaultAssignmentImpl(ES6ExportDefaultAssignmentStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getInitializerReference() {
    return getStub().getInitializerReference();
  }

  @Override
  public JSType getJSType() {
    // Throws in this stub, unlike the JavaScript plugin, where the statement gives its type or
    // null.
    throw new UnsupportedOperationException("ES6ExportDefaultAssignment.getJSType needs the syntax tree");
  }

  @Override
  public boolean isDeprecated() {
    return getStub().isDeprecated();
  }

  @Override
  public boolean hasJSDoc() {
    return getStub().hasJSDoc();
  }

  @Override
  public JSElement getStubSafeElement() {
    return ES6StubPsiUtil.childOfType(getStub(), JSElement.class);
  }
}
