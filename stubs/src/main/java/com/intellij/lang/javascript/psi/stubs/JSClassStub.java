// Stand-in for the JavaScript language core: the stub of a class or interface.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface JSClassStub<T extends JSClass> extends JSQualifiedObjectStub<T> {
  boolean isInterface();
}
