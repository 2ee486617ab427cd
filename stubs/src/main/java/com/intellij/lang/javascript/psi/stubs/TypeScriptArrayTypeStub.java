// Stand-in for the JavaScript language core: the stub of TypeScriptArrayType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType;

public interface TypeScriptArrayTypeStub extends JSStubElement<TypeScriptArrayType> {
}
