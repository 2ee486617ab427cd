// Stand-in for the JavaScript language core: the stub of TypeScriptNamedGenericArgumentType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;

public interface TypeScriptNamedGenericArgumentTypeStub extends JSStubElement<TypeScriptNamedGenericArgumentType> {
}
