// Stand-in for the JavaScript language core: the stub of TypeScriptMappedTypeParameter.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface TypeScriptMappedTypeParameterStub extends JSNamedObjectStub<TypeScriptMappedTypeParameter> {
}
