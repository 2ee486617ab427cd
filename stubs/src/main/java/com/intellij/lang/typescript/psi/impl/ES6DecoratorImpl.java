// Stand-in for the JavaScript language core: the PSI of ES6Decorator, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.typescript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub;

public class ES6DecoratorImpl extends JSStubElementImpl<ES6DecoratorStub> implements ES6Decorator {
  public ES6DecoratorImpl(ES6DecoratorStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }

  @Override
  public String getDecoratorName() {
    // Throws in this stub; the host's element gives the decorator's name.
    throw new UnsupportedOperationException("ES6Decorator.getDecoratorName needs the syntax tree");
  }
}
