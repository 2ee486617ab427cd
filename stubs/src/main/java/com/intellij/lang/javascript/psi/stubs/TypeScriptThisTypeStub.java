// Stand-in for the JavaScript language core: the stub of TypeScriptThisType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;

public interface TypeScriptThisTypeStub extends JSStubElement<TypeScriptThisType> {
}
