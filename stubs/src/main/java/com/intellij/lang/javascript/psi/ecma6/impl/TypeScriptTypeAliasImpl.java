// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeAlias, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeAliasStub;

public class TypeScriptTypeAliasImpl extends JSQualifiedStubElementImpl<TypeScriptTypeAliasStub> implements TypeScriptTypeAlias {
  public TypeScriptTypeAliasImpl(TypeScriptTypeAliasStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isNamespaceExplicitlyDeclared() {
    return false;
  }
}
