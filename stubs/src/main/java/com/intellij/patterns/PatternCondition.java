// Stand-in for the host platform: a named condition of a pattern.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.function.BiPredicate;

public abstract class PatternCondition<T> implements BiPredicate<T, ProcessingContext> {
  private final String myDebugMethodName;

  public PatternCondition(String debugMethodName) {
    myDebugMethodName = debugMethodName;
  }

  public abstract boolean accepts(T t, ProcessingContext context);

  @Override
  public boolean test(T t, ProcessingContext context) {
    return accepts(t, context);
  }

  @Override
  public String toString() {
    return myDebugMethodName;
  }
}
