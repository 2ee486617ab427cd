// Stand-in for the JavaScript language core: the stub of JSPackageStatement.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;

public interface JSPackageStatementStub extends JSQualifiedObjectStub<JSPackageStatement> {
}
