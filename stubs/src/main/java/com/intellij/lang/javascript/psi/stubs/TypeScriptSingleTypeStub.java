// Stand-in for the JavaScript language core: the stub of TypeScriptSingleType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;

public interface TypeScriptSingleTypeStub extends JSStubElement<TypeScriptSingleType> {
}
