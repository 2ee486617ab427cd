// Stand-in for the JavaScript language core: the PSI of TypeScriptFunction, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

/**
 * Throws UnsupportedOperationException from the four overload and optional queries, unlike the
 * real class, which answers each with a boolean.
 */
public class TypeScriptFunctionImpl extends JSFunctionImpl implements TypeScriptFunction {
  public TypeScriptFunctionImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean isOverloadDeclaration() {
    throw new UnsupportedOperationException("TypeScriptFunction.isOverloadDeclaration needs the syntax tree");
  }

  @Override
  public boolean isOverloadImplementation() {
    throw new UnsupportedOperationException("TypeScriptFunction.isOverloadImplementation needs the syntax tree");
  }

  @Override
  public boolean hasOverloadDeclarations() {
    throw new UnsupportedOperationException("TypeScriptFunction.hasOverloadDeclarations needs the syntax tree");
  }

  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("TypeScriptFunction.isOptional needs the syntax tree");
  }
}
