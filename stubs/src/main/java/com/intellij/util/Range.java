// Stand-in for the host platform: a range of comparable values, both ends included.
package com.intellij.util;

public class Range<T extends Comparable<? super T>> {
  private final T myFrom;
  private final T myTo;

  public Range(T from, T to) {
    myFrom = from;
    myTo = to;
  }

  public T getFrom() { return myFrom; }

  public T getTo() { return myTo; }

  public boolean isWithin(T value) {
    return myFrom.compareTo(value) <= 0 && value.compareTo(myTo) <= 0;
  }
}
