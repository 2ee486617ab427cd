// Stand-in for the JavaScript language core: a resolve walk that hands each element it meets to its sink.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public class SinkResolveProcessor<T extends ResultSink> implements PsiScopeProcessor {
  private final T myResultSink;

  public SinkResolveProcessor(T resultSink) {
    myResultSink = resultSink;
  }

  public T getResultSink() {
    return myResultSink;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return myResultSink.addResult(element);
  }
}
