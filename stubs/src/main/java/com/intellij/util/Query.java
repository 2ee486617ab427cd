// Stand-in for the host platform: the results of a search, handed out on request.
package com.intellij.util;

import java.util.Collection;

public interface Query<T> extends Iterable<T> {
  Collection<T> findAll();

  /** The results, one after another. */
  @Override
  default java.util.Iterator<T> iterator() {
    return findAll().iterator();
  }

  /** Hands [consumer] each result until it answers false; false then. */
  default boolean forEach(Processor<? super T> consumer) {
    for (T t : findAll()) {
      if (!consumer.process(t)) return false;
    }
    return true;
  }

  /** The results, to go through once. */
  default Iterable<T> asIterable() {
    return findAll();
  }

  /** Whether [predicate] holds for some result. */
  default boolean anyMatch(java.util.function.Predicate<? super T> predicate) {
    for (T t : findAll()) {
      if (predicate.test(t)) return true;
    }
    return false;
  }

  /** The first result, or null. */
  default T findFirst() {
    Collection<T> all = findAll();
    return all.isEmpty() ? null : all.iterator().next();
  }

  /** The results that [filter] accepts. */
  default Query<T> filtering(com.intellij.openapi.util.Condition<? super T> filter) {
    return () -> findAll().stream().filter(filter::value).collect(java.util.stream.Collectors.toList());
  }
}
