// Stand-in for the JavaScript language core: the stub of TypeScriptConstType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptConstType;

public interface TypeScriptConstTypeStub extends JSStubElement<TypeScriptConstType> {
}
