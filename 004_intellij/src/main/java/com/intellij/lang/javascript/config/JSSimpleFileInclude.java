/*
 * Include for a single file, optionally widened by a types root directory. accept matches the file
 * itself or anything strictly below the types root. The root scope is empty; roots are supplied
 * instead through getAdditionalRootFiles. That method returns the file plus any types files that
 * JSConfigGraphCache finds for the types root. The resolver and resolve context are only held for
 * callers. Equality and hashing use the file alone.
 */
package com.intellij.lang.javascript.config;

import com.intellij.lang.javascript.config.graph.JSConfigGraphCache;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code JSFileInclude} implementation for a simple file
 */
public class JSSimpleFileInclude implements JSFileInclude {

  @NotNull
  protected final VirtualFile myFile;

  /**
   * When null, the include covers just myFile and no cache lookup is made.
   */
  @Nullable
  protected final VirtualFile myTypesRoot;
  @NotNull
  private final JSFileImportsResolver myResolver;
  @NotNull
  private final JSImportResolveContext myContext;

  public JSSimpleFileInclude(@NotNull VirtualFile file,
                             @NotNull JSFileImportsResolver resolver,
                             @Nullable VirtualFile typesRoot,
                             @NotNull JSImportResolveContext context) {
    myFile = file;
    myResolver = resolver;
    myTypesRoot = typesRoot;
    myContext = context;
  }

  @Override
  public boolean accept(@NotNull VirtualFile file) {
    // The strict ancestor check leaves out the types root directory itself: with root /t,
    // /t/x.d.ts is accepted but /t is not.
    return myFile.equals(file) ||
           myTypesRoot != null && VfsUtilCore.isAncestor(myTypesRoot, file, true);
  }

  @Override
  public @NotNull GlobalSearchScope getRootScope(@NotNull Project project) {
    // Empty because this include contributes files only by listing them in getAdditionalRootFiles,
    // not through a search scope.
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  @Override
  public @NotNull Set<@NotNull VirtualFile> getAdditionalRootFiles(@NotNull Project project) {
    if (myTypesRoot == null) {
      return Collections.singleton(myFile);
    }
    else {
      JSConfigGraphCache cache = JSConfigGraphCache.getService(project);
      Set<VirtualFile> typesFiles = cache.getTypesFiles(myTypesRoot);
      // With no types files found, the result is the same singleton as when there is no types root
      // at all.
      if (typesFiles.isEmpty()) {
        return Collections.singleton(myFile);
      }

      // A new HashSet merges the two sources, so if myFile is also among the types files it still
      // appears once.
      Set<VirtualFile> allAdditionalRootFiles = new HashSet<>();
      allAdditionalRootFiles.add(myFile);
      allAdditionalRootFiles.addAll(typesFiles);
      return allAdditionalRootFiles;
    }
  }

  @NotNull
  public JSFileImportsResolver getImportResolver() {
    return myResolver;
  }

  public @NotNull JSImportResolveContext getResolveContext() {
    return myContext;
  }

  @Override
  public int hashCode() {
    // Hashes only myFile, matching equals, so resolver, types root and context play no part in
    // either.
    return Objects.hash(myFile);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    JSSimpleFileInclude include = (JSSimpleFileInclude)o;

    return myFile.equals(include.myFile);
  }
}
