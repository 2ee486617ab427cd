/*
 * Resolves the mapped part of a module name to each of the given absolute paths that names an
 * existing folder in the local file system. Paths that are missing or point to plain files are
 * skipped, so the result can be empty. The results follow the iteration order of the path
 * collection.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from the mapped part of a module name to the folders that the mapping substitutes for it.
 */
public class JSExactParentDirectoryReference extends PsiPolyVariantReferenceBase<PsiElement> {
  private final @NotNull Collection<String> myPaths;

  public JSExactParentDirectoryReference(@NotNull PsiElement host, @NotNull TextRange rangeInHost, @NotNull Collection<String> paths) {
    // The reference is created with soft = false, so when none of the paths resolves, the
    // reference is treated as unresolved rather than ignored.
    super(host, rangeInHost, false);
    myPaths = paths;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    List<ResolveResult> results = new ArrayList<>();
    for (String path : myPaths) {
      VirtualFile directory = LocalFileSystem.getInstance().findFileByPath(path);
      if (directory == null || !directory.isDirectory()) continue;
      // A folder with no PSI counterpart in the project yields null here and is left out of the
      // results.
      PsiFileSystemItem item = PsiUtilCore.findFileSystemItem(getElement().getProject(), directory);
      if (item != null) results.add(new PsiElementResolveResult(item));
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }
}
