// Stand-in for the host platform: the data a context already holds, each under its key.
package com.intellij.openapi.actionSystem;

public interface DataSnapshot {
  <T> T get(DataKey<T> key);
}
