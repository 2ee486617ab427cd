// Stand-in for the JavaScript language core: the stub of TypeScriptTypeParameterDefault.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterDefault;

public interface TypeScriptTypeParameterDefaultStub extends JSStubElement<TypeScriptTypeParameterDefault> {
}
