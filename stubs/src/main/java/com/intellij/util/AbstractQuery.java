// Stand-in for the host platform: a query whose results a subclass hands out one by one.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractQuery<T> implements Query<T> {
  /** Hands [consumer] each result until it answers false; false then. */
  protected abstract boolean processResults(Processor<? super T> consumer);

  @Override
  public Collection<T> findAll() {
    List<T> result = new ArrayList<>();
    processResults(t -> {
      result.add(t);
      return true;
    });
    return result;
  }

  @Override
  public boolean forEach(Processor<? super T> consumer) {
    return processResults(consumer);
  }
}
