// Stand-in for the JavaScript language core: a resolve walk that hands each element it meets to its sink.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public class SinkResolveProcessor<T extends ResultSink> implements PsiScopeProcessor {
  private final T myResultSink;

  private final AccessibilityProcessingHandler myAccessibilityProcessingHandler = new AccessibilityProcessingHandler();

  public SinkResolveProcessor(T resultSink) {
    myResultSink = resultSink;
  }

  /** A walk for the declarations named [name]; the sink takes them. */
  public SinkResolveProcessor(String name, T resultSink) {
    this(resultSink);
  }

  public AccessibilityProcessingHandler getAccessibilityProcessingHandler() {
    return myAccessibilityProcessingHandler;
  }

  /** Makes [clazz] the class whose members the walk looks at; the walk here does not tell members apart. */
  public void configureClassScope(com.intellij.lang.javascript.psi.ecmal4.JSClass clazz) {
  }

  /** The elements that the sink took, as resolve results. */
  public com.intellij.psi.ResolveResult[] getResultsAsResolveResults() {
    if (!(myResultSink instanceof ResolveResultSink sink)) return com.intellij.psi.ResolveResult.EMPTY_ARRAY;
    return sink.getResults().stream().map(com.intellij.psi.PsiElementResolveResult::new).toArray(com.intellij.psi.ResolveResult[]::new);
  }

  public T getResultSink() {
    return myResultSink;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return myResultSink.addResult(element);
  }

  /** Makes the walk look for types; the walk here takes types and values alike. */
  public void setTypeContext(boolean typeContext) {
  }

  /** Keeps the walk in the file; the walk here is a local one anyway. */
  public void setLocalResolve(boolean localResolve) {
  }
}
