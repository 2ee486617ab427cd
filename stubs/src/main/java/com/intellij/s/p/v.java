// Stand-in for the host platform: obfuscated host class.
package com.intellij.s.p;

public class v extends RuntimeException {
  public v() {
  }

  public v(String message) {
    super(message);
  }
}
