// Stand-in for the host platform: a set of files that a search or resolve looks in.
package com.intellij.psi.search;

public abstract class SearchScope {
  public abstract boolean contains(com.intellij.openapi.vfs.VirtualFile file);
}
