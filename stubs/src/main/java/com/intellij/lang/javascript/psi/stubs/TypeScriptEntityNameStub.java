// Stand-in for the JavaScript language core: the stub of TypeScriptEntityName.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.typescript.psi.TypeScriptEntityName;

public interface TypeScriptEntityNameStub extends JSStubElement<TypeScriptEntityName> {
}
