// Stand-in for the JavaScript language core: the stub of TypeScriptEnum.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;

public interface TypeScriptEnumStub extends JSQualifiedObjectStub<TypeScriptEnum> {
}
