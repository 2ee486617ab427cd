// Stand-in for the JavaScript language core: the stub of TypeScriptAsExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression;

public interface TypeScriptAsExpressionStub extends JSStubElement<TypeScriptAsExpression> {
}
