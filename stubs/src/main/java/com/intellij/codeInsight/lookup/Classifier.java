// Stand-in for the host platform: one stage of the completion order, handing on to the next.
package com.intellij.codeInsight.lookup;

public abstract class Classifier<T> {
  protected final Classifier<T> myNext;
  private final String myName;

  protected Classifier(Classifier<T> next, String name) {
    myNext = next;
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
