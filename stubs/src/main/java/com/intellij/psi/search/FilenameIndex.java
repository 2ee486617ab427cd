// Stand-in for the host platform: finds files by name. The stand-in host has no index, so it walks the
// open projects' folders.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.TreeNodeProcessingResult;

import java.util.ArrayList;
import java.util.List;

public final class FilenameIndex {
  /**
   * This stub ignores caseSensitively and project: names always match case-sensitively, and files
   * come from every open project, whereas the platform matches names case-insensitively when
   * caseSensitively is false.
   */
  public static List<VirtualFile> getVirtualFilesByName(Project project, String name, boolean caseSensitively, GlobalSearchScope scope) {
    return getVirtualFilesByName(name, scope);
  }

  public static List<VirtualFile> getVirtualFilesByName(String name, GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      VirtualFile baseDir = project.getBaseDir();
      if (baseDir == null) continue;
      ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(baseDir, file -> {
        if (!file.isDirectory() && file.getName().equals(name) && scope.contains(file)) result.add(file);
        return TreeNodeProcessingResult.CONTINUE;
      });
    }
    return result;
  }

  /** The files named [name] in [project] within [scope] that are program files here. */
  public static com.intellij.psi.PsiFile[] getFilesByName(Project project, String name, GlobalSearchScope scope) {
    com.intellij.psi.PsiManager manager = com.intellij.psi.PsiManager.getInstance(project);
    return getVirtualFilesByName(project, name, true, scope).stream().map(manager::findFile).filter(java.util.Objects::nonNull)
      .toArray(com.intellij.psi.PsiFile[]::new);
  }

  /** Hands [processor] each file or folder named [name] in [project] within [scope], until it returns false. */
  public static boolean processFilesByName(String name, boolean directories, com.intellij.util.Processor<? super com.intellij.psi.PsiFileSystemItem> processor,
                                           GlobalSearchScope scope, Project project) {
    VirtualFile baseDir = project.getBaseDir();
    if (baseDir == null) return true;
    boolean[] goOn = {true};
    ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(baseDir, file -> {
      if (file.isDirectory() == directories && file.getName().equals(name) && scope.contains(file)) {
        com.intellij.psi.PsiManager manager = com.intellij.psi.PsiManager.getInstance(project);
        com.intellij.psi.PsiFileSystemItem item = file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
        goOn[0] = processor.process(item != null ? item : new com.intellij.psi.impl.LightPsiFile(project, file));
      }
      return goOn[0] ? TreeNodeProcessingResult.CONTINUE : TreeNodeProcessingResult.STOP;
    });
    return goOn[0];
  }
}
