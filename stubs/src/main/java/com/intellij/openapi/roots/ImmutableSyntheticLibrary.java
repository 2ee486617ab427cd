// Stand-in for the host platform: a synthetic library whose source roots never change.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.List;

public class ImmutableSyntheticLibrary extends SyntheticLibrary {
  private final List<VirtualFile> mySourceRoots;

  public ImmutableSyntheticLibrary(Collection<? extends VirtualFile> sourceRoots) {
    mySourceRoots = List.copyOf(sourceRoots);
  }

  @Override
  public Collection<VirtualFile> getSourceRoots() {
    return mySourceRoots;
  }
}
