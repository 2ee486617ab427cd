// Stand-in for the host platform: obfuscated host class.
package com.intellij.s.p;

import java.net.InetSocketAddress;

public interface w {
  InetSocketAddress s_3(long l);

  String s(short keyHigh, short keyMiddle, int keyLow);

  boolean s(long l);
}
