// Stand-in for the JavaScript language core: the stub of TypeScriptMappedType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;

public interface TypeScriptMappedTypeStub extends JSStubElement<TypeScriptMappedType> {
  boolean isReadonly();

  boolean isMinusReadonly();

  boolean isOptional();

  boolean isMinusOptional();
}
