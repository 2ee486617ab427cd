// Stand-in for the JavaScript language core: the stub of TypeScriptNewExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;

public interface TypeScriptNewExpressionStub extends JSImplicitElementProviderStub<TypeScriptNewExpression> {
}
