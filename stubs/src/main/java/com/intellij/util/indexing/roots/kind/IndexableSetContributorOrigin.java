// Stand-in for the host platform: a set of indexed files that an indexable-set contributor gives.
package com.intellij.util.indexing.roots.kind;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public interface IndexableSetContributorOrigin extends IndexableSetOrigin {
  Set<VirtualFile> getRootsToIndex();
}
