// Stand-in for the host platform: a pointer that gives its target again, or null once it is gone.
package com.intellij.model;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface Pointer<T> {
  @Nullable T dereference();
}
