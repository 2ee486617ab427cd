// Stand-in for the JavaScript language core: the stub of TypeScriptTypeParameter.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface TypeScriptTypeParameterStub extends JSNamedObjectStub<TypeScriptTypeParameter> {
}
