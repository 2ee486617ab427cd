// Stand-in for the host platform: a last-in, first-out list.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Arrays;

public class Stack<T> extends ArrayList<T> {
  @SafeVarargs
  public Stack(T... items) {
    super(Arrays.asList(items));
  }

  public void push(T item) {
    add(item);
  }

  public T pop() {
    return remove(size() - 1);
  }
}
