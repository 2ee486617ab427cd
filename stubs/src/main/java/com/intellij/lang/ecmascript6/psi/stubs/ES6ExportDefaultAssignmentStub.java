// Stand-in for the JavaScript language core: the stub of an `export default` statement.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6ExportDefaultAssignmentStub extends JSStubElement<ES6ExportDefaultAssignment> {
  String getInitializerReference();

  boolean isDeprecated();

  boolean hasJSDoc();
}
