package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.psi.PsiElement;

/**
 * Walks down through the code it is given but the functions nested in it, whose code runs apart;
 * arrow functions are walked too unless {@link #skipLambdas()} says otherwise.
 */
public abstract class JSRecursiveWalkingElementSkippingNestedFunctionsVisitor extends JSRecursiveWalkingElementVisitor {
  private boolean myStopped;

  protected boolean skipLambdas() {
    return false;
  }

  /** Ends the walk: no element is visited after this one. */
  public void stopWalking() {
    myStopped = true;
  }

  @Override
  public void visitElement(PsiElement element) {
    // Once stopped, every later call returns at once, including those still pending higher up the
    // tree.
    if (myStopped) return;
    // A walk started on a non-arrow function visits nothing at all, so start it on the function's
    // body.
    if (element instanceof JSFunction function && (skipLambdas() || !function.isArrowFunction())) return;
    super.visitElement(element);
  }
}
