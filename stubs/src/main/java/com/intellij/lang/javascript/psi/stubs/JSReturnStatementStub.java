// Stand-in for the JavaScript language core: the stub of a return statement.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSReturnStatement;

public interface JSReturnStatementStub extends JSStubElement<JSReturnStatement> {
}
