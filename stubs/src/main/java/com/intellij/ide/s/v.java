// Stand-in for the host platform: the obfuscated licence state. No licence is ever held here, so
// s() answers null ("no licence").
package com.intellij.ide.s;

public final class v {
  private static v[] guard;

  /** Keeps the obfuscator's guard array; it has no bearing on the licence state. */
  public static void s(v[] value) {
    guard = value;
  }

  public static Object s() {
    return null;
  }
}
