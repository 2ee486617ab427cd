// Stand-in for the JavaScript language core: the stub of JSAttributeNameValuePair.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface JSAttributeNameValuePairStub extends JSNamedObjectStub<JSAttributeNameValuePair> {
}
