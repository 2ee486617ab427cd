// Stand-in for the host platform: an obfuscated licensing class that 002's licence code extends or passes on.
package com.intellij.s.p;

import java.net.InetSocketAddress;

public interface w {
  InetSocketAddress s_3(long l);

  String s(short keyHigh, short keyMiddle, int keyLow);

  boolean s(long l);
}
