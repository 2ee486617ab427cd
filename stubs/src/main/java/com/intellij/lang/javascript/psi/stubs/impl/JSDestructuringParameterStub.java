// Stand-in for the JavaScript language core: the stub of JSDestructuringParameter.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDestructuringParameterStub<T extends JSElement> extends JSDestructuringElementStub<T> {
}
