// Stand-in for the host platform: a set of indexed files that a library gives.
package com.intellij.util.indexing.roots.kind;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public interface LibraryOrigin extends IndexableSetOrigin {
  Collection<VirtualFile> getClassRoots();

  Collection<VirtualFile> getSourceRoots();
}
