// Stand-in for the host platform: the obfuscated licence-key error.
package com.intellij.ide.s;

public class B extends RuntimeException {
  public B(short keyHigh, short keyMiddle, int keyLow, String message) {
    super(message);
  }

  /** Stand-in for the host platform: the obfuscated key derivation of hidden string tables. It refuses. */
  public static class p5 {
    private p5() {
    }

    public static p5 a(long id, long seed, Object context) {
      throw new UnsupportedOperationException("key derivation " + id + " is refused");
    }

    public long a(long salt) {
      throw new UnsupportedOperationException("key derivation is refused");
    }
  }
}
