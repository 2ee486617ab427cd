package com.intellij.ide.s.Y;

public interface sh {
  boolean W(long key);

  boolean s_3(long key);

  /**
   * h is unchecked, so this throws clause does not force callers to catch it.
   */
  void s(com.intellij.s.X.s entry, long key) throws h;

  com.intellij.s.X.s s_4(long key);

  Wk s(long key);
}
