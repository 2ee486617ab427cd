// Stand-in for the host platform: file name helpers.
package com.intellij.openapi.util.io;

public class FileUtilRt {
  public static String getNameWithoutExtension(String name) {
    int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    String base = name.substring(slash + 1);
    int dot = base.lastIndexOf('.');
    return dot < 0 ? base : base.substring(0, dot);
  }

  public static String getExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  public static String toSystemIndependentName(String path) { return path.replace('\\', '/'); }

  /** A path that starts at a root: "/x", "\\x" or a drive such as "c:/x". */
  public static boolean isAbsolute(String path) {
    return path.startsWith("/") || path.startsWith("\\") || OSAgnosticPathUtil.isAbsoluteDosPath(path);
  }

  public static String toSystemDependentName(String path) { return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar); }
}
