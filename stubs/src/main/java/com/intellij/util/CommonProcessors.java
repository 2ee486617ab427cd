// Stand-in for the host platform: processors for common uses.
package com.intellij.util;

import java.util.HashSet;
import java.util.Set;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  /** Keeps every item it is given. */
  public static class CollectProcessor<T> implements Processor<T> {
    private final java.util.Collection<T> myResults;

    public CollectProcessor() {
      this(new java.util.ArrayList<>());
    }

    /** Collects into [collection]. */
    public CollectProcessor(java.util.Collection<T> collection) {
      myResults = collection;
    }

    @Override
    public boolean process(T t) {
      myResults.add(t);
      return true;
    }

    public java.util.Collection<T> getResults() {
      return myResults;
    }
  }

  /** Hands [delegate] each item the first time it comes only. */
  public static class UniqueProcessor<T> implements Processor<T> {
    private final Set<T> mySeen = new HashSet<>();
    private final Processor<? super T> myDelegate;

    public UniqueProcessor(Processor<? super T> delegate) {
      myDelegate = delegate;
    }

    @Override
    public boolean process(T t) {
      return !mySeen.add(t) || myDelegate.process(t);
    }
  }
}
