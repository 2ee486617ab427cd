// Stand-in for the JavaScript language core: the PSI of TypeScriptClass, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptClassExpression;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptClassExpressionStubImpl;
import com.intellij.psi.tree.IElementType;

public class TypeScriptClassExpressionImpl extends TypeScriptClassImpl implements TypeScriptClassExpression {
  public TypeScriptClassExpressionImpl(TypeScriptClassExpressionStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }
}
