// Stand-in for the web-core plug-in: a scripting library whose files are the roots of a synthetic library.
package com.intellij.webcore.libraries;

import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import java.util.Collection;

public abstract class ScriptingLibraryModelBackedBySyntheticLibrary extends ScriptingLibraryModel {
  protected ScriptingLibraryModelBackedBySyntheticLibrary(String name, String[] docUrls, LibraryLevel level, boolean isOnByDefault) {
    super(name, docUrls, level, isOnByDefault);
  }

  public abstract SyntheticLibrary getSyntheticLibrary();

  public Collection<VirtualFile> getResolveRoots() {
    return getSyntheticLibrary().getSourceRoots();
  }

  /** The files under the resolve roots. */
  public GlobalSearchScope getResolveScope() {
    Collection<VirtualFile> roots = getResolveRoots();
    return new GlobalSearchScope(file -> roots.stream().anyMatch(root -> com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, file, false))) {
    };
  }
}
