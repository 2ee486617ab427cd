// Stand-in for the host platform: a part of the indexed files of an additional library.
package com.intellij.util.indexing.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;

import java.util.Set;

public interface PartialAdditionalLibraryIndexableSetOrigin extends IndexableSetOrigin {
  Set<VirtualFile> getRootsToIndex();
}
