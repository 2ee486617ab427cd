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
}
