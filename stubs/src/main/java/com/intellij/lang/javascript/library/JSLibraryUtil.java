// Stand-in for the JavaScript language core: where library code lies (node_modules and the like) and
// which content folder a file belongs to (here the project folder).
package com.intellij.lang.javascript.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

public final class JSLibraryUtil {
  public static final String NODE_MODULES = "node_modules";

  private JSLibraryUtil() { }

  /** The project folder when [file] lies in it, else null. */
  public static VirtualFile getBaseDirectoryForFile(Project project, VirtualFile file, boolean honorExclusion) {
    VirtualFile root = ProjectUtil.guessProjectDir(project);
    if (root == null || file == null) return null;
    String path = file.getPath();
    return path.equals(root.getPath()) || path.startsWith(root.getPath() + "/") ? root : null;
  }

  /** The content folder that holds [file]: the project folder when the file lies in it. */
  public static VirtualFile getContentRootForFile(Project project, VirtualFile file) {
    return getBaseDirectoryForFile(project, file, false);
  }

  /** The project's files that are no probable library files. */
  public static com.intellij.psi.search.GlobalSearchScope getContentScopeWithoutLibraries(Project project) {
    return new com.intellij.psi.search.GlobalSearchScope(file -> getContentRootForFile(project, file) != null && !isProbableLibraryFile(file)) {
    };
  }

  /** Whether the path [path] has a folder named [dirName] among its parts. */
  public static boolean containsDirInPath(String path, String dirName) {
    return ("/" + path.replace('\\', '/') + "/").contains("/" + dirName + "/");
  }

  /** Whether a folder named [dirName] lies between [file] and [stopAt] (exclusive). */
  public static boolean hasDirectoryInPath(VirtualFile file, String dirName, VirtualFile stopAt) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      if (stopAt != null && dir.getPath().equals(stopAt.getPath())) return false;
      if (dirName.equals(dir.getName())) return true;
    }
    return false;
  }

  /** The folder of the library that holds [file]: the package folder right under a node_modules folder; null outside one. */
  public static VirtualFile getLibraryFolder(VirtualFile file) {
    for (VirtualFile folder = file == null ? null : file.getParent(); folder != null; folder = folder.getParent()) {
      VirtualFile parent = folder.getParent();
      if (parent != null && NODE_MODULES.equals(parent.getName())) return folder;
    }
    return null;
  }

  /** A file inside a node_modules folder is taken for library code. */
  public static boolean isProbableLibraryFile(VirtualFile file) {
    return file != null && hasDirectoryInPath(file, NODE_MODULES, null);
  }

  public static boolean isProbableLibraryFile(VirtualFile file, Project project) {
    return isProbableLibraryFile(file);
  }

  /** The node_modules folder in [directory] (or, with [skipSelf], its parent) or the nearest folder above that has one; null if none has. */
  public static VirtualFile findUpClosestNodeModulesResolveRoot(VirtualFile directory, boolean skipSelf) {
    for (VirtualFile dir = skipSelf ? directory.getParent() : directory; dir != null; dir = dir.getParent()) {
      VirtualFile nodeModules = dir.findChild(NODE_MODULES);
      if (nodeModules != null && nodeModules.isDirectory()) return nodeModules;
    }
    return null;
  }

  /** Whether every folder name among [names] (`.`, `..`, wildcards and empty names aside) is a folder that [file] lies in, below [stopAt] when it is given. */
  public static boolean hasAllDirectoriesInPath(VirtualFile file, String[] names, VirtualFile stopAt) {
    java.util.Set<String> folders = new java.util.HashSet<>();
    for (VirtualFile dir = file.getParent(); dir != null && !dir.equals(stopAt); dir = dir.getParent()) folders.add(dir.getName());
    boolean any = false;
    for (String name : names) {
      if (name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("*")) continue;
      if (!folders.contains(name)) return false;
      any = true;
    }
    return any;
  }
}
