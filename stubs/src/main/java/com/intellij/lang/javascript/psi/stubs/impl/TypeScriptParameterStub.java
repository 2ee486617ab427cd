// Stand-in for the JavaScript language core: the stub of TypeScriptParameter.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.JSParameterStub;

public interface TypeScriptParameterStub extends JSParameterStub {
}
