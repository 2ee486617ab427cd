/*
 * Accepts a file if it matches the config's include patterns without being excluded, or if it
 * appears in the explicit file list. Patterns, matchers, the file list and the directory flag are
 * all read from the config once in the constructor. isIncludedFile runs its checks in order: local
 * file system, then optional containment in the config directory, then the node_modules shortcut,
 * then exclude and include matching. A path that java.nio cannot parse counts as not included.
 * Equality compares patterns and files but not the derived matchers.
 */
package com.intellij.lang.typescript.tsconfig.checkers;

import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptConfigPatternInclude extends TypeScriptConfigIncludeBase {

  @NotNull private final Collection<VirtualFile> myFiles;
  private final Collection<String> myPatterns;
  private final PathMatcher myIncludeMatchers;
  private final boolean myIncludesInsideConfigDirectory;

  public TypeScriptConfigPatternInclude(@NotNull TypeScriptConfig config) {
    super(config);
    myFiles = config.getFileList();
    myPatterns = config.getIncludePatterns();
    // May be null, in which case isIncludedPath rejects every path.
    myIncludeMatchers = TypeScriptConfigUtil.getIncludeMatchers(config);
    // When true, files not strictly below the config directory are rejected before any matcher
    // runs.
    myIncludesInsideConfigDirectory = TypeScriptConfigUtil.areIncludePatternsInsideConfigDirectory(config);
  }

  @Override
  public boolean accept(@NotNull VirtualFile file) {
    // A file on the explicit list is accepted even if it fails the include patterns or matches an
    // exclude pattern.
    return isIncludedFile(file, true) || isFromFilesList(file);
  }

  boolean isIncludedPath(Path path) {
    return myIncludeMatchers != null && myIncludeMatchers.matches(path);
  }

  @Override
  public boolean isFromFilesList(@NotNull VirtualFile file) {
    return myFiles.contains(file);
  }

  public boolean isIncludedFile(@NotNull VirtualFile file, boolean checkExclude) {
    try {
      if (!file.isInLocalFileSystem()) return false;
      if (myIncludesInsideConfigDirectory) {
        if (!VfsUtilCore.isAncestor(myConfigDirectory, file, true)) return false;
      }
      // With checkExclude false, only the include matchers decide, and both the node_modules
      // shortcut and the exclude patterns are skipped.
      if (!checkExclude) {
        return isIncludedPath(Paths.get(file.getPath()));
      }

      if (excludePatternsContainNodeModules && NodeModuleUtil.hasNodeModulesDirInPath(file, null)) {
        return false;
      }
      Path path = Paths.get(file.getPath());
      // Both matchers see the same absolute path, and an excluded path is rejected even when an
      // include pattern matches it.
      return !isExcludedPath(path) && isIncludedPath(path);
    }
    catch (InvalidPathException e) {
      return false;
    }
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TypeScriptConfigPatternInclude include = (TypeScriptConfigPatternInclude)o;

    if (!myPatterns.equals(include.myPatterns)) return false;
    if (!myFiles.equals(include.myFiles)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myPatterns.hashCode();
    result = 31 * result + myFiles.hashCode();
    return result;
  }
}
