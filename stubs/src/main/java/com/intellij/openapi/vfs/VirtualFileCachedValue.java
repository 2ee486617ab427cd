// Stand-in for the host platform: a value computed from a file's text, valid while the file is unchanged.
package com.intellij.openapi.vfs;

public final class VirtualFileCachedValue<T> {
  private final long myStamp;
  private final T myValue;

  VirtualFileCachedValue(long stamp, T value) {
    myStamp = stamp;
    myValue = value;
  }

  long getStamp() { return myStamp; }

  T getValue() { return myValue; }
}
