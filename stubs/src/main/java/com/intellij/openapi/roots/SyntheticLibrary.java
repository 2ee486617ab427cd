// Stand-in for the host platform: a library that a plug-in adds to the project, by its source roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;

public abstract class SyntheticLibrary {
  public abstract Collection<VirtualFile> getSourceRoots();
}
