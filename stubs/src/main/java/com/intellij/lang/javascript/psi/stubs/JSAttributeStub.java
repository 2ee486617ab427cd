// Stand-in for the JavaScript language core: the stub of JSAttribute.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface JSAttributeStub extends JSNamedObjectStub<JSAttribute> {
}
