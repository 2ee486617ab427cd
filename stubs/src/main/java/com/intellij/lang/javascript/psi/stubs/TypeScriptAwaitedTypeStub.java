// Stand-in for the JavaScript language core: the stub of TypeScriptAwaitedType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAwaitedType;

public interface TypeScriptAwaitedTypeStub extends JSStubElement<TypeScriptAwaitedType> {
}
