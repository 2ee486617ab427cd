// Stand-in for the host platform: looks executables up on the PATH of the environment processes get.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.EnvironmentUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public final class PathEnvironmentVariableUtil {
  private PathEnvironmentVariableUtil() { }

  public static List<File> findAllExeFilesInPath(String fileBaseName, FileFilter filter) {
    List<File> result = new ArrayList<>();
    String path = EnvironmentUtil.getValue("PATH");
    if (path == null) return result;
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.isEmpty()) continue;
      File file = new File(dir, fileBaseName);
      if (file.isFile() && file.canExecute() && filter.accept(file)) result.add(file);
    }
    return result;
  }

  public static List<File> findAllExeFilesInPath(String fileBaseName) {
    return findAllExeFilesInPath(fileBaseName, f -> true);
  }

  public static File findInPath(String fileBaseName, FileFilter filter) {
    List<File> all = findAllExeFilesInPath(fileBaseName, filter);
    return all.isEmpty() ? null : all.get(0);
  }

  public static File findInPath(String fileBaseName) { return findInPath(fileBaseName, f -> true); }

  public static File findExecutableInPathOnAnyOS(String baseName) {
    if (SystemInfo.isWindows) {
      // A fixed list of extensions, unlike the platform, which takes them from the PATHEXT
      // variable.
      for (String ext : new String[]{".exe", ".cmd", ".bat"}) {
        File file = findInPath(baseName + ext);
        if (file != null) return file;
      }
    }
    return findInPath(baseName);
  }
}
