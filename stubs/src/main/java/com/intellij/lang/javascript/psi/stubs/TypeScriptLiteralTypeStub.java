// Stand-in for the JavaScript language core: the stub of TypeScriptLiteralType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptLiteralTypeStub<T extends JSElement> extends JSStubElement<T> {
  String getInnerText();
}
