// Stand-in for the JavaScript language core: the stub of TypeScriptFunctionExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;

public interface TypeScriptFunctionExpressionStub extends JSFunctionExpressionStub<TypeScriptFunctionExpression> {
  FlagsStructure getFlagsStructure();
}
