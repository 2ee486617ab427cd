// Stand-in for the JavaScript language core: how many `*` wildcards a module path pattern has.
package com.intellij.lang.javascript.frameworks.modules;

public final class JSPathMappingsUtil {
  public enum AsteriskCount { ZERO, ONE, MANY }

  public static AsteriskCount hasZeroOrOneAsteriskCharacter(String path) {
    long count = path.chars().filter(c -> c == '*').count();
    return count == 0 ? AsteriskCount.ZERO : count == 1 ? AsteriskCount.ONE : AsteriskCount.MANY;
  }

  /** The file at [path], taken against [directory] unless it is absolute; null where none is there. */
  public static com.intellij.openapi.vfs.VirtualFile getRelativeOrAbsoluteFilePath(String path, com.intellij.openapi.vfs.VirtualFile directory) {
    java.nio.file.Path nioPath = java.nio.file.Path.of(path);
    return nioPath.isAbsolute() ? com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(nioPath.normalize())
                                : directory.findFileByRelativePath(path);
  }

  /** The file at [path] under [baseUrl], or at [path] itself when it is absolute; null where none is there. */
  public static com.intellij.openapi.vfs.VirtualFile getPathRelativeBaseUrlOrSelfIfAbsolute(com.intellij.openapi.vfs.VirtualFile baseUrl, String path) {
    return getRelativeOrAbsoluteFilePath(path, baseUrl);
  }

  public static JSModulePattern createPatternForString(String pattern, boolean canStartWith) {
    return new JSModulePattern(pattern, canStartWith);
  }

  /** The pattern among [patterns] that matches [path] with the longest fixed prefix, with the text its `*` stands for; null when none matches. */
  public static com.intellij.openapi.util.Pair<JSModulePattern, String> findMaxElementByPaths(String path, java.util.Collection<JSModulePattern> patterns) {
    com.intellij.openapi.util.Pair<JSModulePattern, String> best = null;
    for (JSModulePattern pattern : patterns) {
      String star = pattern.match(path);
      if (star != null && (best == null || pattern.getPrefixLength() > best.first.getPrefixLength())) best = com.intellij.openapi.util.Pair.create(pattern, star);
    }
    return best;
  }
}
