// Stand-in for the JavaScript language core: the stub of a TypeScript enum member.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;

public interface TypeScriptEnumFieldStub extends TypeScriptFieldStub {
  EnumConstantValue getConstantValue();
}
