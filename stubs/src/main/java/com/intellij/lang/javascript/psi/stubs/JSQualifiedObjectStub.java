// Stand-in for the JavaScript language core: the stub of an element with a qualified name.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface JSQualifiedObjectStub<T extends JSPsiNamedElementBase> extends JSNamedObjectStub<T> {
  String getQualifiedName();
}
