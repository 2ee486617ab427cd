package com.jetbrains.codeWithMe.digest;

/** A value that may be replaced. */
public class MutableBox<T> {
  /**
   * A plain field with no locking. Share a box across threads only with outside synchronization.
   */
  private T value;

  public MutableBox(T value, long key) {
    this.value = value;
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }
}
