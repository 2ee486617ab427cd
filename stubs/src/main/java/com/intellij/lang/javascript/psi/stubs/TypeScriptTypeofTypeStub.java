// Stand-in for the JavaScript language core: the stub of TypeScriptTypeofType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType;

public interface TypeScriptTypeofTypeStub extends JSStubElement<TypeScriptTypeofType> {
  String getReferenceText();
}
