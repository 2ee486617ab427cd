// Stand-in for the host platform: file helpers.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil extends FileUtilRt {
  /** [path] with the user's home folder at its start written as "~" ([unixOnly]: only off Windows). */
  public static String getLocationRelativeToUserHome(String path, boolean unixOnly) {
    String home = System.getProperty("user.home");
    if (path == null || home == null || unixOnly && System.getProperty("os.name").startsWith("Windows")) return path;
    if (path.equals(home)) return "~";
    return path.startsWith(home + java.io.File.separator) ? "~" + path.substring(home.length()) : path;
  }

  public static String getLocationRelativeToUserHome(String path) {
    return getLocationRelativeToUserHome(path, true);
  }

  /** Copies [fromFile] over [toFile], making its folder first. */
  public static void copy(File fromFile, File toFile) throws IOException {
    File parent = toFile.getAbsoluteFile().getParentFile();
    if (parent != null) java.nio.file.Files.createDirectories(parent.toPath());
    // The copy gets a new modification time; the platform gives it the source's.
    java.nio.file.Files.copy(fromFile.toPath(), toFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  /** Creates the folder with its missing parents; whether it is there after. */
  public static boolean createDirectory(File path) {
    return path.isDirectory() || path.mkdirs();
  }

  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        if (!delete(child)) return false;
      }
    }
    return !file.exists() || file.delete();
  }

  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File file = File.createTempFile(prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  /** The name with every character that a file name may not hold replaced by an underscore. */
  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^\\w.\\- ]", "_");
  }

  /** A new file of a unique name in [dir] (made if missing); [create]: whether it stays on disk. */
  public static File createTempFile(File dir, String prefix, String suffix, boolean create, boolean deleteOnExit) throws IOException {
    dir.mkdirs();
    File file = File.createTempFile(prefix, suffix, dir);
    if (!create) file.delete();
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  public static void writeToFile(File file, String text) throws IOException {
    File parent = file.getParentFile();
    if (parent != null) Files.createDirectories(parent.toPath());
    Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
  }

  /** [filePath] relative to [basePath], with [separator] between names; null when one can't reach the other. */
  public static String getRelativePath(String basePath, String filePath, char separator) {
    try {
      String relative = java.nio.file.Paths.get(basePath).relativize(java.nio.file.Paths.get(filePath)).toString();
      return relative.replace(java.io.File.separatorChar, separator);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** The root of an absolute [path]: `/`, or a drive such as `C:/`; null for a relative one. */
  public static String extractRootPath(String path) {
    if (path.startsWith("/")) return "/";
    if (path.length() >= 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':') return path.substring(0, 2) + "/";
    return null;
  }

  public static boolean pathsEqual(String a, String b) {
    // Case-sensitive and not canonicalized here; the platform canonicalizes both and ignores case
    // where the file system does.
    return a == null ? b == null : b != null && toSystemIndependentName(a).equals(toSystemIndependentName(b));
  }

  /** The first of [prefix], [prefix]1, [prefix]2... (with the [extension], if any) that is not in [parent]. */
  public static File findSequentNonexistentFile(File parent, String prefix, String extension) {
    String suffix = extension.isEmpty() ? "" : "." + extension;
    File file = new File(parent, prefix + suffix);
    for (int i = 1; file.exists(); i++) {
      file = new File(parent, prefix + i + suffix);
    }
    return file;
  }

  /** The file: URL of [file]. */
  public static String getUrl(File file) {
    return file.toURI().toString();
  }

  /** Whether a file or folder stands at [path]; false for null. */
  public static boolean exists(String path) {
    return path != null && new java.io.File(path).exists();
  }

  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    String a = toSystemIndependentName(ancestor), f = toSystemIndependentName(file);
    if (a.equals(f)) return !strict;
    return f.startsWith(a.endsWith("/") ? a : a + "/");
  }

  /** Whether [path] is absolute on Unix ("/a") or on Windows ("C:/a", "C:\\a", "\\\\server\\a"), whatever the system. */
  public static boolean isAbsolutePlatformIndependent(String path) {
    return path.startsWith("/") || path.startsWith("\\\\") ||
           path.length() > 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' && (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }

  /** [path] with '/' separators and its '.' and '..' parts resolved; null for null. */
  public static String toCanonicalPath(String path) {
    // Paths.get may throw InvalidPathException; the platform works on the string alone and
    // doesn't.
    return path == null ? null : toSystemIndependentName(java.nio.file.Paths.get(path).normalize().toString());
  }
}
