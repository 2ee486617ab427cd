// Stand-in for the host platform: obfuscated host class.
package com.intellij.s.p;

public class B {
  public B(byte[] p0, long p1, Object p2) {
  }
}
