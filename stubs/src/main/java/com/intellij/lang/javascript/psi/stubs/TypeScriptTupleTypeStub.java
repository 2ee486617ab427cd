// Stand-in for the JavaScript language core: the stub of TypeScriptTupleType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;

public interface TypeScriptTupleTypeStub extends JSStubElement<TypeScriptTupleType> {
}
