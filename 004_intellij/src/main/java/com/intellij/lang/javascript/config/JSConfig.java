package com.intellij.lang.javascript.config;

import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A parsed project config file (tsconfig.json, jsconfig.json): where it stands, the files it takes
 * in, and what module resolution inside it starts from.
 */
public interface JSConfig {
  @NotNull VirtualFile getConfigFile();

  @NotNull VirtualFile getConfigDirectory();

  /** The config file and the files it extends: a change to any of them changes the config. */
  @NotNull Collection<VirtualFile> getDependencies();

  @NotNull Collection<VirtualFile> getRootDirsFiles();

  boolean preserveSymlinks();

  /**
   * Null where the config sets no base URL.
   */
  @Nullable VirtualFile getBaseUrl();

  @NotNull JSModulePathMappings<JSModulePathSubstitution> getPathMappings();

  /** The directory that the path mappings are taken against. */
  @NotNull VirtualFile getMappingRoot();

  /**
   * Decides which files this config governs.
   */
  @NotNull JSFileInclude getInclude();

  @NotNull JSImportResolveContext getResolveContext();

  @NotNull JSFileImportsResolver getImportResolver();

  @NotNull JSFileImports getConfigImportResolveStructure();

  /** Whether modules are looked up the node way: as a file, then as a folder with its main file. */
  default boolean isNodeResolution() {
    // Delegates to the resolve context, so the config and its context cannot disagree.
    return getResolveContext().isNodeLikeResolution();
  }
}
