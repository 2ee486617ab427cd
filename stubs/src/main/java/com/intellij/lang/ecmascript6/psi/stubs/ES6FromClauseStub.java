// Stand-in for the JavaScript language core: the stub of a from clause.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6FromClauseStub extends JSStubElement<ES6FromClause> {
  String getReferenceText();
}
