// Stand-in for the host platform: an int that can be changed where it is passed.
package com.intellij.openapi.util;

public final class IntRef {
  private int myValue;

  public IntRef() {
  }

  public IntRef(int value) {
    myValue = value;
  }

  public int get() {
    return myValue;
  }

  public void set(int value) {
    myValue = value;
  }
}
