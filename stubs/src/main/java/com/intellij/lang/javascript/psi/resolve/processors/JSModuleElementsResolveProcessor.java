// Stand-in for the JavaScript language core: hands the elements of a module to the processor it wraps.
package com.intellij.lang.javascript.psi.resolve.processors;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public class JSModuleElementsResolveProcessor implements PsiScopeProcessor {
  private final PsiScopeProcessor myProcessor;

  public JSModuleElementsResolveProcessor(PsiScopeProcessor processor) {
    myProcessor = processor;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return myProcessor.execute(element, state);
  }
}
