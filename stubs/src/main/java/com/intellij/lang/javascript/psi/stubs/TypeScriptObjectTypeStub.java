// Stand-in for the JavaScript language core: the stub of TypeScriptObjectType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;

public interface TypeScriptObjectTypeStub extends JSStubElement<TypeScriptObjectType> {
}
