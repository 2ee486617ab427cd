// Stand-in for the JavaScript language core: the stub of JSParameterList.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSParameterList;

public interface JSParameterListStub extends JSStubElement<JSParameterList> {
}
