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
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a file by its exact path: the file at one of the paths, or (when a path may leave its extension out)
 * that path with one of the implicit extensions, or what a folder at that path stands for when imported.
 */
public abstract class JSExactFileReference extends PsiPolyVariantReferenceBase<PsiElement> {
  private final @NotNull Collection<String> myPaths;
  private final String @NotNull [] myImplicitExtensions;

  public JSExactFileReference(@NotNull PsiElement host, @NotNull TextRange rangeInHost, @NotNull Collection<String> paths,
                              String @NotNull [] implicitExtensions) {
    // Hard reference (soft is false), so an empty result counts as unresolved.
    super(host, rangeInHost, false);
    myPaths = paths;
    myImplicitExtensions = implicitExtensions;
  }

  /**
   * When false, only the exact path and a package folder at that path are tried.
   */
  protected abstract boolean acceptFileWithoutExtension();

  protected abstract @NotNull JSDirectorySearchProcessor createNodeProcessor();

  public abstract int getWeight();

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    // Each path adds at most one result, in the order of the paths; paths with no file add
    // nothing, so the array may be empty.
    List<ResolveResult> results = new ArrayList<>();
    for (String path : myPaths) {
      VirtualFile file = findFile(path);
      PsiFileSystemItem item = file == null ? null : PsiUtilCore.findFileSystemItem(getElement().getProject(), file);
      if (item != null) results.add(new PsiElementResolveResult(item));
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  private @Nullable VirtualFile findFile(@NotNull String path) {
    LocalFileSystem fileSystem = LocalFileSystem.getInstance();
    VirtualFile file = fileSystem.findFileByPath(path);
    // A regular file at the exact path wins over any extension; a directory at the path falls
    // through.
    if (file != null && !file.isDirectory()) return file;
    if (acceptFileWithoutExtension()) {
      // Extensions are tried in array order and the first hit wins; e.g. for "./a" with [".ts",
      // ".js"], "./a.ts" is chosen even if "./a.js" also exists.
      for (String extension : myImplicitExtensions) {
        VirtualFile withExtension = fileSystem.findFileByPath(path + extension);
        if (withExtension != null && !withExtension.isDirectory()) return withExtension;
      }
    }
    // Only a directory at the exact path gets here, and it resolves through the processor as a
    // package folder; nothing at the path gives null.
    return file != null ? resolveForNpmPackages(file, createNodeProcessor()) : null;
  }

  /** The file that an npm package folder stands for when imported: its declared entry, else its index file. */
  public static @Nullable VirtualFile resolveForNpmPackages(@NotNull VirtualFile packageDirectory, @NotNull JSDirectorySearchProcessor processor) {
    return processor.loadDirectory(packageDirectory);
  }
}
