// Stand-in for the JavaScript language core: the stub of JSAssignmentExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;

public interface JSAssignmentExpressionStub extends JSStubElement<JSAssignmentExpression> {
}
