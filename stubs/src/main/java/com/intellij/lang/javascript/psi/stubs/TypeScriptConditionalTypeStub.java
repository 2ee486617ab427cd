// Stand-in for the JavaScript language core: the stub of TypeScriptConditionalType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptConditionalType;

public interface TypeScriptConditionalTypeStub extends JSStubElement<TypeScriptConditionalType> {
}
