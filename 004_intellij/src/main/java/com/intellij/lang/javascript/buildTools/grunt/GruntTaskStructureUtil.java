package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.nodejs.util.NodePackage;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

/**
 * Helpers for running a Grunt package.
 */
public final class GruntTaskStructureUtil {
  private GruntTaskStructureUtil() {
  }

  /** The grunt command of a grunt-cli or grunt package: the binary its package.json declares, else bin/grunt. */
  public static @NotNull String getGruntCliMainFilePath(@NotNull NodePackage gruntCliPackage) throws ExecutionException {
    // Looks for the "grunt" bin entry first, then bin/grunt. If neither is found, that becomes an
    // ExecutionException naming the package path.
    Path path = gruntCliPackage.findBinFilePath("grunt", "bin/grunt");
    if (path == null) {
      throw new ExecutionException("No grunt command in " + gruntCliPackage.getSystemDependentPath());
    }
    return path.toString();
  }
}
