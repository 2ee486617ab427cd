// Stand-in for the host platform: file name checks.
package com.intellij.util;

public final class PathUtilRt {
  private PathUtilRt() { }

  /** Whether [fileName] can name a file; [strict] also refuses the characters that some file systems refuse. */
  public static boolean isValidFileName(String fileName, boolean strict) {
    if (!PathUtil.isValidFileName(fileName)) return false;
    if (!strict) return true;
    for (int i = 0; i < fileName.length(); i++) {
      char c = fileName.charAt(i);
      if (c < 32 || "<>:\"|?*".indexOf(c) >= 0) return false;
    }
    return true;
  }
}
