// Stand-in for the JavaScript language core: a stub that keeps a type.
package com.intellij.lang.javascript.psi.stubs.impl;

public interface JSTypeHolderOwner {
  JSStubElementTypeHolder getJSTypeHolder();
}
