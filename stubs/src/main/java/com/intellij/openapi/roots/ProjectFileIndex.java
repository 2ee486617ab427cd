// Stand-in for the host platform: the project's content is its folder's file tree.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.TreeNodeProcessingResult;

public final class ProjectFileIndex {
  private final Project myProject;

  private ProjectFileIndex(Project project) { myProject = project; }

  public static ProjectFileIndex getInstance(Project project) { return new ProjectFileIndex(project); }

  public boolean isInContent(VirtualFile file) {
    String base = myProject.getBasePath();
    // Goes by path prefix alone, not by the platform's content roots and exclusions.
    return base != null && (file.getPath().equals(base) || file.getPath().startsWith(base + "/"));
  }

  /** The project's folder is its only content root. */
  public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
    // [honorExclusion] goes unused here; the platform honours it.
    return isInContent(file) ? myProject.getBaseDir() : null;
  }

  /** Whether [file] lies under a source root of one of [rootTypes]; the project's folder is its only root, and it has no type. */
  public boolean isUnderSourceRootOfType(VirtualFile file, java.util.Set<?> rootTypes) {
    return false;
  }

  /** Library code: a file inside a node_modules folder. */
  public boolean isInLibrary(VirtualFile file) {
    return com.intellij.lang.javascript.library.JSLibraryUtil.isProbableLibraryFile(file);
  }

  /** Walks [dir] depth-first; false when the iterator stopped the walk. */
  public boolean iterateContentUnderDirectory(VirtualFile dir, ContentIteratorEx iterator) {
    TreeNodeProcessingResult result = iterator.processFileEx(dir);
    if (result == TreeNodeProcessingResult.STOP) return false;
    if (result == TreeNodeProcessingResult.SKIP_CHILDREN || !dir.isDirectory()) return true;
    for (VirtualFile child : dir.getChildren()) {
      if (!iterateContentUnderDirectory(child, iterator)) return false;
    }
    return true;
  }

  /** No folder is excluded from the project here. */
  public boolean isExcluded(VirtualFile file) {
    return false;
  }

  /** The project's one module for a file in its content, else null. */
  public com.intellij.openapi.module.Module getModuleForFile(VirtualFile file) {
    return isInContent(file) ? com.intellij.openapi.module.ModuleManager.getInstance(myProject).getModules()[0] : null;
  }

  public com.intellij.openapi.module.Module getModuleForFile(VirtualFile file, boolean honorExclusion) {
    return getModuleForFile(file);
  }

  /** The content root that holds [file], excluded files counting as held. */
  public VirtualFile getContentRootForFile(VirtualFile file) {
    return getContentRootForFile(file, true);
  }

  /** Library sources: library files, as [isInLibrary] finds them. */
  public boolean isInLibrarySource(VirtualFile file) {
    return isInLibrary(file);
  }
}
