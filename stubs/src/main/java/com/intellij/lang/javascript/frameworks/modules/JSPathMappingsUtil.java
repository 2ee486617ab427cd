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
}
