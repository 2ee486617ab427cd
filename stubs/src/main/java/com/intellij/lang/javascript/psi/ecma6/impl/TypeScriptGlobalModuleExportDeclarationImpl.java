// Stand-in for the JavaScript language core: the PSI of TypeScriptGlobalModuleExportDeclaration, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptGlobalModuleExportDeclarationImpl extends JSQualifiedStubElementImpl<TypeScriptGlobalModuleExportDeclarationStub> implements TypeScriptGlobalModuleExportDeclaration {
  public TypeScriptGlobalModuleExportDeclarationImpl(TypeScriptGlobalModuleExportDeclarationStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
