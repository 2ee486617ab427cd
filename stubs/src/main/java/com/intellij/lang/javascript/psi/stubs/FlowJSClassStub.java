// Stand-in for the JavaScript language core: the stub of a Flow class.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;

public interface FlowJSClassStub extends ES6ClassStub {
}
