// Stand-in for the host platform: a settable reference.
package com.intellij.openapi.util;

public class Ref<T> {
  private T value;

  public Ref() {
  }

  public Ref(T value) {
    this.value = value;
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }

  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }

  /** Sets [value] only when none is set; true when it was set. */
  public boolean setIfNull(T value) {
    if (this.value != null) return false;
    this.value = value;
    return true;
  }

  public boolean isNull() {
    return value == null;
  }
}
