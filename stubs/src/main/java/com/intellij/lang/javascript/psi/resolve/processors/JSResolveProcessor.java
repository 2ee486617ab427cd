// Stand-in for the JavaScript language core: a resolve processor, by the name it looks for.
package com.intellij.lang.javascript.psi.resolve.processors;

import com.intellij.psi.scope.PsiScopeProcessor;

public interface JSResolveProcessor extends PsiScopeProcessor {
  /** The name looked for; null when every name is taken, as for completion. */
  String getName();
}
