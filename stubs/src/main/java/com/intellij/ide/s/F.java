// Stand-in for the host platform: an obfuscated licensing class that 002's licence code extends or passes on.
package com.intellij.ide.s;

import com.intellij.ide.s.Y.Wk;
import java.util.Date;

public interface F {
  Wk s(String productCode, long releaseDateInMillis, String buildType, String productFamilyName, int majorVersion, long buildId, String displayText, String versionMajor, String versionMinor);

  Date W(long hashedProjectId);

  Date s_4(long hashedProjectId);

  c s();
}
