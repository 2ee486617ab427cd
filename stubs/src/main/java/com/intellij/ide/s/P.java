// Stand-in for the host platform: the obfuscated licensing message lookup. The host's texts are not
// here, so a message is its key.
package com.intellij.ide.s;

public final class P {
  public static String s(String key, long seed) {
    return key;
  }
}
