// Stand-in for the host platform: finds files by type. The stand-in host has no index, so it walks the
// open projects' folders.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.TreeNodeProcessingResult;

public final class FileTypeIndex {
  /**
   * Only files under an open project's base folder are seen, whatever the scope; the platform's
   * index covers the whole scope, libraries included.
   */
  public static boolean containsFileOfType(FileType type, GlobalSearchScope scope) {
    boolean[] found = {false};
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      VirtualFile baseDir = project.getBaseDir();
      if (baseDir == null || found[0]) continue;
      ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(baseDir, file -> {
        found[0] = !file.isDirectory() && type.equals(file.getFileType()) && scope.contains(file);
        return found[0] ? TreeNodeProcessingResult.STOP : TreeNodeProcessingResult.CONTINUE;
      });
    }
    return found[0];
  }

  /** Hands [processor] each file of [type] in [scope] in the open projects' folders; false when it stopped. */
  public static boolean processFiles(FileType type, com.intellij.util.Processor<? super VirtualFile> processor, GlobalSearchScope scope) {
    boolean[] stopped = {false};
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      VirtualFile baseDir = project.getBaseDir();
      if (baseDir == null || stopped[0]) continue;
      ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(baseDir, file -> {
        stopped[0] = !file.isDirectory() && type.equals(file.getFileType()) && scope.contains(file) && !processor.process(file);
        return stopped[0] ? TreeNodeProcessingResult.STOP : TreeNodeProcessingResult.CONTINUE;
      });
    }
    return !stopped[0];
  }

  /** The files of [type] in [scope] in the open projects' folders. */
  public static java.util.Collection<VirtualFile> getFiles(FileType type, GlobalSearchScope scope) {
    java.util.List<VirtualFile> files = new java.util.ArrayList<>();
    processFiles(type, files::add, scope);
    return files;
  }
}
