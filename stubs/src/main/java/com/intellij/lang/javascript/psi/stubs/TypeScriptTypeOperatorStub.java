// Stand-in for the JavaScript language core: the stub of TypeScriptTypeOperator.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator;

public interface TypeScriptTypeOperatorStub extends JSStubElement<TypeScriptTypeOperator> {
}
