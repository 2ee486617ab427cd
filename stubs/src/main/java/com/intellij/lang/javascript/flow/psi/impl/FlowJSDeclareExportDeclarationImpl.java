// Stand-in for the JavaScript language core: the PSI of FlowJSDeclareExportDeclaration, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSDeclareExportDeclarationStubImpl;
import com.intellij.psi.tree.IElementType;

public class FlowJSDeclareExportDeclarationImpl extends JSStubElementImpl<FlowJSDeclareExportDeclarationStubImpl> implements FlowJSDeclareExportDeclaration {
  public FlowJSDeclareExportDeclarationImpl(FlowJSDeclareExportDeclarationStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }
}
