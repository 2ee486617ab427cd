// Stand-in for the host platform: an obfuscated licensing class that 002's licence code extends or passes on.
package com.intellij.ide.s;

import com.intellij.ide.s.M.sj;
import com.intellij.ide.s.Y.h;
import java.util.List;

public interface V {
  O s(long key, com.intellij.ide.s.Z actionTarget, boolean flag, boolean extraFlag);

  boolean s(com.intellij.ide.s.Z actionTarget, boolean flag, short keyHigh, boolean extraFlag, short keyMid, int keyLow);

  void s(com.intellij.ide.s.Z actionTarget, long key, boolean flag, boolean extraFlag);

  void s(com.intellij.ide.s.Z actionTarget, short keyHigh, short keyMid, int keyLow);

  void s(long key, com.intellij.ide.s.Z actionTarget, h exception);

  List s(com.intellij.ide.s.Z actionTarget, long key, com.intellij.s.X.s component);

  String W(com.intellij.ide.s.Z actionTarget, boolean flag, long key);

  String X(com.intellij.ide.s.Z actionTarget, boolean flag, short keyHigh, short keyMid, int keyLow);

  String s(com.intellij.ide.s.Z actionTarget, long key, boolean flag);

  String M(com.intellij.ide.s.Z actionTarget, long key, boolean flag);

  String p(short keyHigh, short keyMid, int keyLow, com.intellij.ide.s.Z actionTarget, boolean flag);

  sj s(long key);

  String W(long key, com.intellij.ide.s.Z actionTarget);

  String p(long key, com.intellij.ide.s.Z actionTarget);

  String M(com.intellij.ide.s.Z actionTarget, long key);

  String s(long key, com.intellij.ide.s.Z actionTarget, String message);

  String s(String text, long key);
}
