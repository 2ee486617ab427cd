package com.intellij.ide.s.Y;

/**
 * Unchecked, so sh.s declares it without forcing callers to catch it.
 */
public class h extends RuntimeException {
  public h() {
  }

  public h(String message) {
    super(message);
  }
}
