/*
 * Marks package-manager lock files (matched by exact name) and JavaScript files with minified
 * content as generated sources; directories, invalid files and files of the default project never
 * are.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSMinifiedFileUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.GeneratedSourcesFilter;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JSGeneratedSourcesFilter extends GeneratedSourcesFilter {

  private static final Set<String> GEN_FILENAMES =
          Set.of("package-lock.json", "yarn.lock", "pnpm-lock.yaml", "bun.lock", "bun.lockb");

  @Override
  public boolean isGeneratedSource(@NotNull VirtualFile file, @NotNull Project project) {
    if (file.isDirectory() || project.isDefault() || !file.isValid()) {
      return false;
    }

    // A name match is enough, whatever the file type.
    if (GEN_FILENAMES.contains(file.getName())) {
      return true;
    }

    // Only JavaScript file types are scanned for minified content; any other file is not
    // generated.
    if (DialectDetector.JAVASCRIPT_FILE_TYPES.contains(file.getFileType())) {
      return JSMinifiedFileUtil.isFileContentMinified(file);
    }
    return false;
  }

}
