// Stand-in for the host platform: a typed key into a DataContext.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private final String name;

  private DataKey(String name) {
    this.name = name;
  }

  public static <T> DataKey<T> create(String name) {
    // A new key on each call; the platform returns one shared key per name.
    return new DataKey<>(name);
  }

  public String getName() {
    return name;
  }

  /** Whether [dataId] is this key's name. */
  public boolean is(String dataId) {
    return name.equals(dataId);
  }

  public T getData(DataContext dataContext) {
    return dataContext.getData(this);
  }
}
