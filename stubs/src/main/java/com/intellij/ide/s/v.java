// Stand-in for the host platform: the obfuscated licence state. No licence is ever held here, so
// s() answers null ("no licence").
package com.intellij.ide.s;

public final class v {
  public static Object s() {
    return null;
  }
}
