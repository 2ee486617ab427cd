// Stand-in for the JavaScript language core: the PSI of ES6DecoratorDeclaration, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class ES6DecoratorDeclarationImpl extends JSFunctionImpl implements ES6DecoratorDeclaration {
  public ES6DecoratorDeclarationImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
