// Stand-in for the JavaScript language core: the stub of TypeScriptTypeParameterConstraint.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterConstraint;

public interface TypeScriptTypeParameterConstraintStub extends JSStubElement<TypeScriptTypeParameterConstraint> {
}
