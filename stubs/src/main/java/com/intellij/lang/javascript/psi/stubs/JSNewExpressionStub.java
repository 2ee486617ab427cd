// Stand-in for the JavaScript language core: the stub of JSNewExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSNewExpressionStub<T extends JSElement> extends JSImplicitElementProviderStub<T> {
}
