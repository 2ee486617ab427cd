// Stand-in for the host platform: makes arrays of a given length.
package com.intellij.util;

@FunctionalInterface
public interface ArrayFactory<T> {
  T[] create(int count);
}
