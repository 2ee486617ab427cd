/*
 * Accepts only regular files whose type is one of the JavaScript or TypeScript file types and
 * which the project index marks as neither excluded nor library content. Directories and all other
 * file types are rejected.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class JSProblemFileHighlightFilter implements Condition<VirtualFile> {
  private final Project myProject;

  public JSProblemFileHighlightFilter(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public boolean value(@NotNull VirtualFile file) {
    // Directories are rejected before the file-type lookup.
    if (file.isDirectory()) return false;

    FileType fileType = file.getFileType();
    if (!DialectDetector.JAVASCRIPT_FILE_TYPES.contains(fileType) && !TypeScriptUtil.TYPESCRIPT_FILE_TYPES.contains(fileType)) return false;

    ProjectFileIndex index = ProjectFileIndex.getInstance(myProject);
    // Both checks must pass, so an excluded file is rejected even when it lies in a library, and
    // vice versa.
    return !index.isExcluded(file) && !index.isInLibrary(file);
  }
}
