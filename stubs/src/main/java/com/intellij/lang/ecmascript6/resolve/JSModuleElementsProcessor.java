// Stand-in for the JavaScript language core: takes the elements that a module exports.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.scope.PsiScopeProcessor;

public interface JSModuleElementsProcessor extends PsiScopeProcessor {
}
