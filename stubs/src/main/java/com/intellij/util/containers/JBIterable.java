// Stand-in for the host platform: a sequence of items to go through.
package com.intellij.util.containers;

import java.util.Arrays;
import java.util.Iterator;

public final class JBIterable<E> implements Iterable<E> {
  private final Iterable<E> myItems;

  private JBIterable(Iterable<E> items) {
    myItems = items;
  }

  @SafeVarargs
  public static <E> JBIterable<E> of(E... elements) {
    return new JBIterable<>(elements == null ? java.util.List.of() : Arrays.asList(elements));
  }

  @Override
  public Iterator<E> iterator() {
    return myItems.iterator();
  }
}
