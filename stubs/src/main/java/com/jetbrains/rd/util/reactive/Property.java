// Stand-in for the rd protocol library: a value that can be read and set.
package com.jetbrains.rd.util.reactive;

public class Property<T> implements IPropertyView<T> {
  private volatile T value;

  public Property(T defaultValue) {
    value = defaultValue;
  }

  @Override
  public T getValue() {
    return value;
  }

  public void setValue(T newValue) {
    value = newValue;
  }

  public void set(T newValue) {
    setValue(newValue);
  }
}
