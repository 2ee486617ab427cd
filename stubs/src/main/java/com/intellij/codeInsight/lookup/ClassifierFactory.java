// Stand-in for the host platform: makes a stage of the completion order in front of the next one.
package com.intellij.codeInsight.lookup;

public abstract class ClassifierFactory<T> {
  private final String myId;

  protected ClassifierFactory(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public abstract Classifier<T> createClassifier(Classifier<T> next);
}
