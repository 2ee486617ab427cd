// Stand-in for the host platform: obfuscated host class.
package com.intellij.s.p;

public class Y extends RuntimeException {
  public Y() {
  }

  public Y(String message) {
    super(message);
  }
}
