// Stand-in for the host platform: an obfuscated licensing class that 002's licence code extends or passes on.
package com.intellij.s.p;

public interface W {
  void s(long l, B message);

  B s(long l) throws v, com.intellij.s.p.Y;

  void W(long l);

  void s_3(long l);

  w s_4(long l);
}
