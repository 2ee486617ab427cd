// Stand-in for the host platform: a pattern of any objects, built from conditions that all must hold.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<BiPredicate<? super T, ProcessingContext>> myConditions = new ArrayList<>();

  protected ObjectPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    T t = myClass.cast(o);
    return myConditions.stream().allMatch(c -> c.test(t, context));
  }

  /** Adds a condition; each pattern is built once from a fresh start, such as PlatformPatterns.psiElement(). */
  @SuppressWarnings("unchecked")
  public Self with(BiPredicate<? super T, ProcessingContext> condition) {
    myConditions.add(condition);
    return (Self)this;
  }

  public static class Capture<T> extends ObjectPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
