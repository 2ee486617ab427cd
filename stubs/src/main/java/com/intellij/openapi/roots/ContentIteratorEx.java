// Stand-in for the host platform: visits the project's files and says how to go on.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.TreeNodeProcessingResult;

@FunctionalInterface
public interface ContentIteratorEx {
  TreeNodeProcessingResult processFileEx(VirtualFile fileOrDir);
}
