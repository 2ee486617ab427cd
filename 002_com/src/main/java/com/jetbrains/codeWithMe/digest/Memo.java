package com.jetbrains.codeWithMe.digest;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

/** Keeps up to a number of made values for reuse, and makes a new one when none is free. */
public class Memo<T> {
  private final int capacity;
  private final Supplier<T> factory;
  private final Deque<T> free = new ArrayDeque<>();

  public Memo(int capacity, Supplier<T> factory, long key) {
    this.capacity = capacity;
    this.factory = factory;
  }

  public synchronized T take() {
    // Push and poll both work at the head, so the most recently given value is reused first.
    T value = free.poll();
    return value != null ? value : factory.get();
  }

  public synchronized void give(T value) {
    // A value past capacity is dropped. For example, with capacity 2 and two free values, a third
    // give is lost. A null throws, since ArrayDeque holds no nulls.
    if (free.size() < capacity) free.push(value);
  }
}
