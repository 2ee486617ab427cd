// Stand-in for the JavaScript language core: the stub of TypeScriptParenthesizedType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;

public interface TypeScriptParenthesizedTypeStub extends JSStubElement<TypeScriptParenthesizedType> {
}
