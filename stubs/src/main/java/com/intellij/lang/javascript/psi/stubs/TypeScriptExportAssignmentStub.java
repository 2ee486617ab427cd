// Stand-in for the JavaScript language core: the stub of TypeScriptExportAssignment.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;

public interface TypeScriptExportAssignmentStub extends JSStubElement<TypeScriptExportAssignment> {
}
