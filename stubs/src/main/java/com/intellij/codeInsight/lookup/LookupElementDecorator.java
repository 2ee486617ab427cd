// Stand-in for the host platform: a completion item that wraps another and hands its text, element and insertion on to it.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  private final T myDelegate;

  protected LookupElementDecorator(T delegate) {
    myDelegate = delegate;
  }

  public T getDelegate() {
    return myDelegate;
  }

  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }

  @Override
  public PsiElement getPsiElement() {
    return myDelegate.getPsiElement();
  }

  @Override
  public void handleInsert(InsertionContext context) {
    myDelegate.handleInsert(context);
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    myDelegate.renderElement(presentation);
  }

  /** This item, when it is of [aClass], else the first wrapped item that is. */
  @Override
  public <C> C as(Class<C> aClass) {
    C self = super.as(aClass);
    return self != null ? self : myDelegate.as(aClass);
  }
}
