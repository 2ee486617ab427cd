/*
 * Answers each TypeScript resolve question with a fixed value, so everything it resolves depends
 * only on the file passed to the base class.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSImportSimpleResolveContextImpl;
import com.intellij.lang.javascript.config.JSModuleResolution;
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor;
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider;
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * TypeScript resolve context anchored at one file that no config governs: the compiler's defaults, node resolution
 * and TypeScript files only.
 */
public class TypeScriptImportSimpleResolveContextImpl extends JSImportSimpleResolveContextImpl implements TypeScriptImportResolveContext {

  /**
   * The file is the only anchor; no config is read.
   */
  public TypeScriptImportSimpleResolveContextImpl(@NotNull VirtualFile file) {
    super(file);
  }

  @Override
  protected @NotNull JSFileResolveRootsProvider createProvider() {
    // The provider receives this context and reads its resolve settings from it, so the fixed
    // answers below shape which roots it returns.
    return new TypeScriptFileReferenceRootsProvider(this);
  }

  @Override
  public @NotNull JSDirectorySearchProcessor getNodeModuleSearchProcessor() {
    return TypeScriptNodeSearchProcessor.TS_PROCESSOR;
  }

  @Override
  public @NotNull Collection<String> getModuleSuffixes() {
    // Empty, so no module suffixes are tried.
    return ContainerUtil.emptyList();
  }

  @Override
  public @NotNull JSModuleResolution getModuleResolution() {
    // Fixed, whatever the file or project.
    return JSModuleResolution.NODE;
  }

  @Override
  public boolean allowJs() {
    return false;
  }

  @Override
  public @NotNull Collection<String> getCustomConditions() {
    // Empty, so no custom conditions are added.
    return ContainerUtil.emptyList();
  }
}
