// Stand-in for the JavaScript language core: the stub of a dynamic import.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6ImportCallStub extends JSStubElement<ES6ImportCall> {
  String getReferenceText();
}
