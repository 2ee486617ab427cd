package com.intellij.ide.s.Y;

/**
 * An unchecked exception, not the com.intellij.s.X.s that sF, si and Wk extend.
 */
public class s extends RuntimeException {
  public s() {
  }

  public s(String message) {
    super(message);
  }
}
