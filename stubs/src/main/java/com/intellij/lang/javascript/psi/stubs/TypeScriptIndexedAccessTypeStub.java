// Stand-in for the JavaScript language core: the stub of TypeScriptIndexedAccessType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;

public interface TypeScriptIndexedAccessTypeStub extends JSStubElement<TypeScriptIndexedAccessType> {
}
