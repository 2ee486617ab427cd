// Stand-in for the host platform: a set of files that a search or resolve looks in.
package com.intellij.psi.search;

public abstract class SearchScope {
  public abstract boolean contains(com.intellij.openapi.vfs.VirtualFile file);

  /** What this scope or [other] holds: the elements of both when both are local, else the files either holds. */
  public SearchScope union(SearchScope other) {
    if (this instanceof LocalSearchScope local && other instanceof LocalSearchScope otherLocal) {
      return new LocalSearchScope(com.intellij.util.ArrayUtil.mergeArrays(local.getScope(), otherLocal.getScope()));
    }
    return new GlobalSearchScope(file -> contains(file) || other.contains(file));
  }

  /** What this scope and [other] both hold: the elements of a local one that lie in the other's files, else the files both hold. */
  public SearchScope intersectWith(SearchScope other) {
    LocalSearchScope local = other instanceof LocalSearchScope l ? l : this instanceof LocalSearchScope l ? l : null;
    if (local == null) return new GlobalSearchScope(file -> contains(file) && other.contains(file));
    SearchScope rest = local == other ? this : other;
    return new LocalSearchScope(java.util.Arrays.stream(local.getScope()).filter(element -> {
      com.intellij.psi.PsiFile file = element.getContainingFile();
      com.intellij.openapi.vfs.VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
      return virtualFile != null && rest.contains(virtualFile);
    }).toArray(com.intellij.psi.PsiElement[]::new));
  }
}
