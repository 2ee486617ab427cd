// Stand-in for the JavaScript language core: a resolve processor that may be told to stay local.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.scope.PsiScopeProcessor;

public interface JSResolveProcessorEx extends PsiScopeProcessor {
  void setLocalResolve(boolean localResolve);
}
