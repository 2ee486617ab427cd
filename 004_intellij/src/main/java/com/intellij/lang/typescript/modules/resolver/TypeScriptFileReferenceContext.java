/*
 * Supplies TypeScript-specific settings for resolving file references, on top of the default
 * JavaScript file reference context. Most option getters read the config only when it is a
 * TypeScriptConfig. Otherwise they fall back to false, an empty list or NODE module resolution.
 * The extension list passed to the superclass comes from the config's import resolver, or from
 * every known TypeScript extension when there is no config. Static helpers do a classic-style
 * lookup that walks up parent folders from the referencing file until one holds the reference's
 * first path segment.
 */
package com.intellij.lang.typescript.modules.resolver;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.config.JSModuleResolution;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext;
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider;
import com.intellij.lang.typescript.modules.TypeScriptFileReferenceCompletionFilter;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileReferenceRootsProvider;
import com.intellij.lang.typescript.tsconfig.TypeScriptImportResolveContext;
import com.intellij.lang.typescript.tsconfig.TypeScriptImportsResolverProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptFileReferenceContext extends JSDefaultFileReferenceContext implements TypeScriptImportResolveContext {

  public TypeScriptFileReferenceContext(@NotNull String path, @NotNull PsiElement context, @Nullable JSConfig config) {
    // The extensions come from a static helper because they must be computed before the superclass
    // constructor runs, when no instance state is available yet.
    super(path, context, config, getTypeScriptExtensionsWithDot(config));
  }

  @NotNull
  @Override
  public Collection<VirtualFile> getDefaultRoots(@NotNull final Project project,
                                                 @NotNull final String moduleName,
                                                 @NotNull final VirtualFile contextFile) {
    // A new roots provider wrapping this context is built on each call, the same kind that
    // getRootsProvider returns.
    TypeScriptFileReferenceRootsProvider rootsProvider = new TypeScriptFileReferenceRootsProvider(this);
    Collection<VirtualFile> roots = rootsProvider.getDefaultRoots(project, moduleName, contextFile);
    return roots;
  }

  @Override
  public int getReferencesWeight() {
    // References created through this context carry the path-mapping module type's weight.
    return JSModuleBaseReference.ModuleTypes.PATH_MAPPING.weight();
  }

  @Override
  public boolean preserveSymlinks() {
    TypeScriptConfig tsConfig = getTypeScriptConfig();
    return tsConfig != null && tsConfig.preserveSymlinks();
  }

  @Override
  @NotNull
  public Collection<String> getModuleSuffixes() {
    TypeScriptConfig tsConfig = getTypeScriptConfig();
    Collection<String> suffixes = tsConfig != null ? tsConfig.getModuleSuffixes() : Collections.emptyList();
    return suffixes;
  }

  @Override
  public Collection<String> getCustomConditions() {
    TypeScriptConfig tsConfig = getTypeScriptConfig();
    return tsConfig != null? tsConfig.getCustomConditions() : Collections.emptyList();
  }

  @Override
  @NotNull
  public Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    Condition<PsiFileSystemItem> filter =
      TypeScriptFileReferenceCompletionFilter.createFileFilter(myContext, getTypeScriptConfig());
    return filter;
  }

  @Override
  @NotNull
  public JSModuleResolution getModuleResolution() {
    TypeScriptConfig tsConfig = getTypeScriptConfig();
    // Without a TypeScript config, NODE module resolution is assumed.
    return tsConfig != null ? tsConfig.getEffectiveModuleResolution() : JSModuleResolution.NODE;
  }

  @Override
  public boolean allowJs() {
    TypeScriptConfig tsConfig = getTypeScriptConfig();
    return tsConfig != null && tsConfig.allowJs();
  }

  @Nullable
  private TypeScriptConfig getTypeScriptConfig() {
    // tryCast yields null both when myConfig is null and when it is a non-TypeScript JSConfig, so
    // each caller here handles null.
    return ObjectUtils.tryCast(myConfig, TypeScriptConfig.class);
  }

  public static String @NotNull [] getTypeScriptExtensionsWithDot(@Nullable JSConfig config) {
    if (config != null) {
      String[] extensions = config.getImportResolver().getExtensionsWithDot();
      return extensions;
    }
    else {
      String[] extensions = TypeScriptImportsResolverProvider.getAllFileExtensionsWithDot();
      return extensions;
    }
  }

  @Nullable
  public static PsiDirectory getClassicResolveRoot(@NotNull PsiFile context, @NotNull String referenceText, @NotNull String @NotNull [] extensions) {
    // The lookup runs on virtual files; the found folder is then mapped back to a PsiDirectory,
    // giving null if either step finds nothing.
    VirtualFile root = getClassicResolveRoot(context.getVirtualFile(), referenceText, extensions);
    if (root != null) {
      PsiDirectory directory = context.getManager().findDirectory(root);
      if (directory != null) return directory;
    }
    return null;
  }

  @Nullable
  public static VirtualFile getClassicResolveRoot(@Nullable VirtualFile placeFile, @NotNull String referenceText, @NotNull String @NotNull [] extensions) {
    if (placeFile == null) return null;
    int index = referenceText.indexOf('/');
    if (index == 0) return null; // absolute path

    // A backslash is looked for only when the text has no forward slash, so "a\b/c" is split at
    // the slash.
    if (index < 0) {
      index = referenceText.indexOf('\\');
    }
    // For "lib/util" the index is 3, dirName is "lib" and isLast is false, so only a child named
    // "lib" matches; for "util" isLast is true and "util" plus any extension also matches.
    boolean isLast = index < 0;
    String dirName = index > 0 ? referenceText.substring(0, index) : referenceText;
    // The search starts in the folder holding the referencing file.
    VirtualFile currentFolder = placeFile.getParent();
    while (currentFolder != null) {
      if (isLast) {
        for (String ext : extensions) {
          VirtualFile fileWithProperExtension = currentFolder.findChild(dirName + ext);
          // The result is the folder containing the match, not the matched file.
          if (fileWithProperExtension != null) return currentFolder;
        }
      }

      // findChild matches a child of this name whether it is a file or a folder.
      VirtualFile folder = currentFolder.findChild(dirName);
      if (folder != null) return currentFolder;

      // Climbing stops at the file system root, where getParent returns null and the method gives
      // null.
      currentFolder = currentFolder.getParent();
    }

    return null;
  }

  @NotNull
  @Override
  public JSFileResolveRootsProvider getRootsProvider() {
    return new TypeScriptFileReferenceRootsProvider(this);
  }
}
