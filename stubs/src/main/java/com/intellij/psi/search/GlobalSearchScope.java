// Stand-in for the host platform: where a search looks: the project's sources, and maybe libraries.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class GlobalSearchScope extends SearchScope {
  private final boolean searchInLibraries;
  private final com.intellij.psi.PsiFile myFile;
  private final java.util.function.Predicate<com.intellij.openapi.vfs.VirtualFile> myFiles;

  /** The files that [files] accepts. */
  protected GlobalSearchScope(java.util.function.Predicate<com.intellij.openapi.vfs.VirtualFile> files) {
    searchInLibraries = true;
    myFile = null;
    myFiles = files;
  }

  private GlobalSearchScope(boolean searchInLibraries) {
    this.searchInLibraries = searchInLibraries;
    myFile = null;
    myFiles = null;
  }

  /** A scope whose subclass says which files it holds. */
  protected GlobalSearchScope() {
    this(true);
  }

  private GlobalSearchScope(com.intellij.psi.PsiFile file) {
    searchInLibraries = false;
    myFile = file;
    myFiles = null;
  }

  /** No file. */
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope(file -> false);

  /** Just [file]. */
  public static GlobalSearchScope fileScope(com.intellij.psi.PsiFile file) {
    return new GlobalSearchScope(file);
  }

  /** The file of a file scope, else null. */
  public com.intellij.psi.PsiFile getFile() {
    return myFile;
  }

  /**
   * Here this holds every file, as allScope does, and only reports no libraries; the platform's
   * holds just the project's content.
   */
  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(false);
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(true);
  }

  public boolean isSearchInLibraries() {
    return searchInLibraries;
  }

  /** Whether the sources of [aModule] are searched; every scope here covers the project's sources. */
  public boolean isSearchInModuleContent(com.intellij.openapi.module.Module aModule) {
    return true;
  }

  /** As [contains]. */
  public boolean accept(com.intellij.openapi.vfs.VirtualFile file) {
    return contains(file);
  }

  /** Whether [file] is in this scope; the project and whole scopes hold every file, a file scope its file. */
  @Override
  public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
    if (myFiles != null) return myFiles.test(file);
    return myFile == null || file.equals(myFile.getVirtualFile());
  }

  /** Just [files]. */
  public static GlobalSearchScope filesScope(Project project, java.util.Collection<? extends com.intellij.openapi.vfs.VirtualFile> files) {
    java.util.Set<com.intellij.openapi.vfs.VirtualFile> set = new java.util.HashSet<>(files);
    return new GlobalSearchScope(set::contains);
  }

  /** Every file that [scope] does not hold. */
  public static GlobalSearchScope notScope(GlobalSearchScope scope) {
    return new GlobalSearchScope(file -> !scope.contains(file));
  }

  /** The files that any of [scopes] holds. */
  public static GlobalSearchScope union(java.util.Collection<? extends GlobalSearchScope> scopes) {
    java.util.List<GlobalSearchScope> list = new java.util.ArrayList<>(scopes);
    return new GlobalSearchScope(file -> list.stream().anyMatch(scope -> scope.contains(file)));
  }

  public GlobalSearchScope union(GlobalSearchScope other) {
    return union(java.util.List.of(this, other));
  }

  public GlobalSearchScope intersectWith(GlobalSearchScope other) {
    return new GlobalSearchScope(file -> contains(file) && other.contains(file));
  }

  /** The project of this scope; the scopes here keep none. */
  public Project getProject() {
    return null;
  }

  public GlobalSearchScope uniteWith(GlobalSearchScope other) {
    return union(other);
  }

  /** The files that this scope or [other] holds. */
  public GlobalSearchScope union(SearchScope other) {
    return new GlobalSearchScope(file -> contains(file) || other.contains(file));
  }

  /** Just [file]. */
  public static GlobalSearchScope fileScope(Project project, com.intellij.openapi.vfs.VirtualFile file) {
    return new GlobalSearchScope(f -> f.equals(file));
  }

  /** The files of [scope] whose type is one of [fileTypes]. */
  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, com.intellij.openapi.fileTypes.FileType... fileTypes) {
    java.util.List<com.intellij.openapi.fileTypes.FileType> types = java.util.List.of(fileTypes);
    return new GlobalSearchScope(file -> scope.contains(file) && types.contains(file.getFileType()));
  }
}
