// Stand-in for the host platform: one file or folder of the project.
package com.intellij.util.indexing.roots.kind;

import com.intellij.openapi.vfs.VirtualFile;

public interface ProjectFileOrDirOrigin extends IndexableSetOrigin {
  VirtualFile getFileOrDir();
}
