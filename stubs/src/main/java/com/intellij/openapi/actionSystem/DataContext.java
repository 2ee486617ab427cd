// Stand-in for the host platform: the data an action is performed on.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  /** A context that holds no data. */
  DataContext EMPTY_CONTEXT = dataId -> null;

  Object getData(String dataId);

  @SuppressWarnings("unchecked")
  default <T> T getData(DataKey<T> key) {
    return (T)getData(key.getName());
  }
}
