// Stand-in for the JavaScript language core: the stub of a named element.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface JSNamedObjectStub<T extends JSPsiNamedElementBase> extends JSStubElement<T> {
  String getName();
}
