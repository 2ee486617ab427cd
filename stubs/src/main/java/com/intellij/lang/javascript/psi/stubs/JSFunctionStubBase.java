// Stand-in for the JavaScript language core: the stub of any function.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSFunction;

public interface JSFunctionStubBase<T extends JSFunction> extends JSQualifiedObjectStub<T> {
  boolean isGetProperty();

  boolean isSetProperty();

  boolean isConstructor();

  boolean isGenerator();

  boolean isAnonymousFunCall();

  boolean isPrivateName();
}
