// Stand-in for the JavaScript language core: the stub of JSDestructuringElement.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface JSDestructuringElementStub<T extends JSElement> extends JSStubElement<T> {
  boolean hasOwnInitializer();
}
