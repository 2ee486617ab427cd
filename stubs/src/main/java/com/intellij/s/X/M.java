// Stand-in for the host platform: the obfuscated licence key with its dates and flags. It holds no
// licence: every check answers false and no date is known.
package com.intellij.s.X;

import com.intellij.ide.s.Y.WR;
import java.util.Date;

public abstract class M extends s {
  public String X(long n) {
    return null;
  }

  public WR s_5(long n) {
    return null;
  }

  public String s_6(long n) {
    return null;
  }

  public Date s_4(long n) {
    return null;
  }

  public boolean y(long n) {
    return false;
  }

  public boolean s(short keyHigh, short keyMiddle, boolean enabled, int keyLow) {
    return false;
  }

  public Date M(short keyHigh, short keyMiddle, int keyLow) {
    return null;
  }

  public String M_3(long n) {
    return null;
  }

  public boolean Y(long n) {
    return false;
  }

  public boolean X(short keyHigh, short keyMiddle, int keyLow) {
    return false;
  }

  public boolean p(long n) {
    return false;
  }

  public boolean M(long n) {
    return false;
  }

  public boolean s(long n) {
    return false;
  }

  public boolean W_4(long n) {
    return false;
  }

  public int s_3(long n) {
    return 0;
  }

  public Date W_3(long n) {
    return null;
  }
}
