// Stand-in for the host platform: a pattern of any objects, built from conditions that all must hold.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<BiPredicate<T, ProcessingContext>> myConditions = new ArrayList<>();

  protected ObjectPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    T t = myClass.cast(o);
    return myConditions.stream().allMatch(c -> c.test(t, context));
  }

  @SuppressWarnings("unchecked")
  public Self with(PatternCondition<? super T> condition) {
    myConditions.add((t, c) -> condition.accepts(t, c));
    return (Self)this;
  }
}
