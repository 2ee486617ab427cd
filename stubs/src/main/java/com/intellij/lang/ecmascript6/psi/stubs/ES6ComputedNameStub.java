// Stand-in for the JavaScript language core: the stub of a computed property name.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6ComputedNameStub extends JSStubElement<ES6ComputedName> {
  String getExpressionAsPropertyName();

  String getExpressionAsReferenceName();

  boolean isExpressionNumericLiteral();
}
