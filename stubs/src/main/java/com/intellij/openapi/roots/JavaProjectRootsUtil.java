// Stand-in for the host platform: the source roots of the project that new classes can be written to:
// the usual source folders that exist under the project's folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public final class JavaProjectRootsUtil {
  private static final String[] SOURCE_FOLDERS = {"src/main/java", "src/main/kotlin", "src"};

  public static List<VirtualFile> getSuitableDestinationSourceRoots(Project project) {
    List<VirtualFile> roots = new ArrayList<>();
    for (String folder : SOURCE_FOLDERS) {
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(project.getBasePath() + "/" + folder);
      if (root != null && root.isDirectory()) {
        roots.add(root);
        // Unlike the platform, this gives at most one root.
        if (folder.startsWith("src/")) break;
      }
    }
    return roots;
  }
}
