// Stand-in for the JavaScript language core: the PSI of JSDocFunctionTypeParameter, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub;
import com.intellij.psi.tree.IElementType;

/**
 * In this stub the name and each parameter flag throw UnsupportedOperationException, unlike the
 * platform's class, which reads them from the parameter's syntax tree.
 */
public class JSDocFunctionTypeParameterImpl extends JSStubElementImpl<JSDocFunctionTypeParameterStub> implements JSDocFunctionTypeParameter {
  public JSDocFunctionTypeParameterImpl(JSDocFunctionTypeParameterStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean isNew() {
    throw new UnsupportedOperationException("JSDocFunctionTypeParameter.isNew needs the syntax tree");
  }

  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("JSDocFunctionTypeParameter.isOptional needs the syntax tree");
  }

  @Override
  public boolean isThis() {
    throw new UnsupportedOperationException("JSDocFunctionTypeParameter.isThis needs the syntax tree");
  }

  @Override
  public boolean isRest() {
    throw new UnsupportedOperationException("JSDocFunctionTypeParameter.isRest needs the syntax tree");
  }

  @Override
  public String getName() {
    throw new UnsupportedOperationException("JSDocFunctionTypeParameter.getName needs the syntax tree");
  }
}
