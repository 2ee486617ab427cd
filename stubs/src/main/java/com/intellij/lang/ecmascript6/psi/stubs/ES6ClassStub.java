// Stand-in for the JavaScript language core: the stub of an ES6 class.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.javascript.psi.stubs.JSClassStub;

public interface ES6ClassStub extends JSClassStub<ES6Class> {
  boolean hasBlockScope();
}
