/*
 * Supplies module resolution settings for a path written at an element. Each setting is read from
 * the optional config, and without a config there are no roots, no mappings, no base URL and no
 * preserved symlinks. The context directory comes from the element's original file, otherwise from
 * the config's folder, otherwise from the file of the view provider. Default roots are delegated
 * to a roots provider that wraps this context, and a static helper gathers node_modules folders by
 * walking upward from the element's file.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The resolve context of a path written at an element: the settings of the config that governs it, if any, and the
 * folder of the element's file; the path is looked up in the default roots.
 */
public class JSDefaultFileReferenceContext implements JSFileReferenceContext {
  protected final @NotNull PsiElement myContext;
  protected final @Nullable JSConfig myConfig;
  /**
   * These are the extensions tried when a path leaves its extension out. The array is kept exactly
   * as passed, not copied.
   */
  private final String @NotNull [] myExtensions;

  public JSDefaultFileReferenceContext(@NotNull String text, @NotNull PsiElement context, @Nullable JSConfig config, String @NotNull ... extensions) {
    myContext = context;
    myConfig = config;
    myExtensions = extensions;
  }

  public @NotNull PsiElement getContext() {
    return myContext;
  }

  /** Whether an unresolved path is no error. */
  public boolean isSoft() {
    // This returns false, so a path that does not resolve in this context is reported.
    return false;
  }

  @Override
  public String @NotNull [] getImplicitExtensions() {
    return myExtensions;
  }

  @Override
  public int getReferencesWeight() {
    // The weight is the DEFAULT module type's weight, whether or not there is a config.
    return JSModuleBaseReference.ModuleTypes.DEFAULT.weight();
  }

  @Override
  public @NotNull Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return Conditions.alwaysTrue();
  }

  @Override
  public @NotNull Collection<VirtualFile> getRootDirs() {
    return myConfig != null ? myConfig.getRootDirsFiles() : List.of();
  }

  @Override
  public @NotNull Collection<VirtualFile> getMappingRoots() {
    // With a config there is exactly one mapping root, the config's own; without a config there is
    // none.
    return myConfig != null ? List.of(myConfig.getMappingRoot()) : List.of();
  }

  @Override
  public boolean preserveSymlinks() {
    // Without a config this is false, so symlinks are not preserved.
    return myConfig != null && myConfig.preserveSymlinks();
  }

  @Override
  public @Nullable VirtualFile baseUrl() {
    return myConfig != null ? myConfig.getBaseUrl() : null;
  }

  @Override
  public @NotNull JSModulePathMappings<JSModulePathSubstitution> pathsMappings() {
    return myConfig != null ? myConfig.getPathMappings() : JSModulePathMappings.empty();
  }

  /** The folder of the element's file (of the original one, for a copy made for completion). */
  @Override
  public @NotNull VirtualFile contextDirectory() {
    PsiFile file = myContext.getContainingFile();
    PsiFile original = file != null ? file.getOriginalFile() : null;
    VirtualFile virtualFile = original != null ? original.getVirtualFile() : null;
    // When the original file has no virtual file, the config's folder is used before the view
    // provider is tried.
    if (virtualFile == null && myConfig != null) return myConfig.getConfigDirectory();
    // This is the last fallback, the view provider's file, and it may still be null.
    if (virtualFile == null && original != null) virtualFile = original.getViewProvider().getVirtualFile();
    VirtualFile parent = virtualFile != null ? virtualFile.getParent() : null;
    // A file that has no parent, such as a root, is returned as the context directory itself.
    return parent != null ? parent : virtualFile;
  }

  /** Adds the node_modules folders from the folder of [element]'s file up, nearest first, each followed by its "@types" folder if [withTypes]. */
  public static void fillNodeModulesDirContexts(@NotNull PsiElement element, @NotNull Collection<VirtualFile> dirs, boolean withTypes) {
    PsiFile file = element.getContainingFile();
    PsiFile original = file != null ? file.getOriginalFile() : null;
    VirtualFile virtualFile = original != null ? original.getVirtualFile() : null;
    // An element whose original file has no virtual file adds nothing to dirs.
    if (virtualFile == null) return;
    NodeModuleSearchUtil.processUpNodeModulesDirs(element.getProject(), virtualFile, dir -> {
      dirs.add(dir);
      VirtualFile types = withTypes ? dir.findChild("@types") : null;
      if (types != null && types.isDirectory()) dirs.add(types);
      // Returning true keeps the walk going through every ancestor node_modules folder.
      return true;
    });
  }

  @Override
  public @NotNull JSDirectorySearchProcessor getNodeModuleSearchProcessor() {
    // Every call returns the same shared node module processor.
    return NodeModuleDirectorySearchProcessor.PROCESSOR;
  }

  @Override
  public @NotNull Collection<VirtualFile> getDefaultRoots(@NotNull Project project, @NotNull String moduleName, @NotNull VirtualFile contextFile) {
    // A new roots provider wrapping this context is built on every call.
    return new JSDefaultFileReferenceRootsProvider(this).getDefaultRoots(project, moduleName, contextFile);
  }
}
