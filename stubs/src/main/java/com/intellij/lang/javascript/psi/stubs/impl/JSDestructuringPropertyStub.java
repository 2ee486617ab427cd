// Stand-in for the JavaScript language core: the stub of JSDestructuringProperty.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;

public interface JSDestructuringPropertyStub extends JSNamedObjectStub<JSDestructuringProperty> {
}
