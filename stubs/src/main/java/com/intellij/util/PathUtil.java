// Stand-in for the host platform: path string helpers.
package com.intellij.util;

public final class PathUtil {
  private PathUtil() { }

  private static int lastSeparator(String path) {
    return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
  }

  public static String getFileName(String path) {
    String p = path;
    while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) p = p.substring(0, p.length() - 1);
    return p.substring(lastSeparator(p) + 1);
  }

  public static String getParentPath(String path) {
    String p = path;
    while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) p = p.substring(0, p.length() - 1);
    int i = lastSeparator(p);
    return i <= 0 ? (i == 0 ? p.substring(0, 1) : "") : p.substring(0, i);
  }

  /** The jar, or the classes folder, that [aClass] was loaded from; null when its source is unknown. */
  public static String getJarPathForClass(Class<?> aClass) {
    java.security.CodeSource source = aClass.getProtectionDomain().getCodeSource();
    if (source == null) return null;
    try {
      return java.nio.file.Path.of(source.getLocation().toURI()).toString();
    }
    catch (java.net.URISyntaxException e) {
      return null;
    }
  }

  /** Whether [fileName] can name a file: not empty, not "." or "..", and without a path separator or a NUL. */
  public static boolean isValidFileName(String fileName) {
    if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) return false;
    return fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0 && fileName.indexOf('\0') < 0;
  }

  public static String toSystemIndependentName(String path) { return path == null ? null : path.replace('\\', '/'); }
}
