// Stand-in for the host platform: a list that can't be changed.
package com.intellij.util.containers;

import java.util.AbstractList;
import java.util.List;

public final class ImmutableList<E> extends AbstractList<E> {
  private final List<E> myElements;

  ImmutableList(List<? extends E> elements) {
    myElements = List.copyOf(elements);
  }

  @Override
  public E get(int index) {
    return myElements.get(index);
  }

  @Override
  public int size() {
    return myElements.size();
  }
}
