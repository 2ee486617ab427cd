package com.intellij.lang.javascript.config;

import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What module resolution starts from: the context directory, the extra root directories, the path
 * mappings with their roots and base URL, the roots searched for a name, and how node_modules
 * folders are searched.
 */
public interface JSImportResolveContext {
  @NotNull Collection<VirtualFile> getRootDirs();

  default @NotNull Collection<VirtualFile> getMappingRoots() {
    // No mapping roots, no base URL and no path mappings unless a context gives them.
    return List.of();
  }

  default boolean preserveSymlinks() {
    return false;
  }

  default @Nullable VirtualFile baseUrl() {
    return null;
  }

  default @NotNull JSModulePathMappings<JSModulePathSubstitution> pathsMappings() {
    return JSModulePathMappings.empty();
  }

  @NotNull VirtualFile contextDirectory();

  /** The directory whose project the resolution serves; the context directory unless told otherwise. */
  default @NotNull VirtualFile actualDirectory() {
    return contextDirectory();
  }

  @NotNull JSDirectorySearchProcessor getNodeModuleSearchProcessor();

  @NotNull JSFileResolveRootsProvider getRootsProvider();

  /** Suffixes tried before each extension, such as ".ios" in "a.ios.ts". */
  default @NotNull Collection<String> getModuleSuffixes() {
    return List.of();
  }

  default @NotNull JSModuleResolution getModuleResolution() {
    return JSModuleResolution.UNKNOWN;
  }

  /** Whether a name is looked up the node way: as a file, then as a folder with its main file. */
  default boolean isNodeLikeResolution() {
    // UNKNOWN counts as node-like. Only an explicit CLASSIC turns it off, so a config without the
    // option resolves the node way.
    return getModuleResolution() != JSModuleResolution.CLASSIC;
  }

  /** Whether a folder itself may be the target of a name. */
  default boolean isAllowFolders() {
    return false;
  }

  /** Whether the names are URL-encoded, so that "%20" stands for a space. */
  default boolean isUrlEncoded() {
    return false;
  }

  /** Whether the source roots (or else the content root) of the context's module are searched too. */
  default boolean hasSourceRootsContext() {
    return false;
  }

  /** Prefixes and postfixes tried around the last part of a name, such as "_" and ".scss" for a partial. */
  default @NotNull Collection<PrefixPostfix> getPrefixPostfix() {
    return List.of();
  }

  /**
   * Example: prefix "_" with postfix ".scss" turns the last part "button" into "_button.scss".
   */
  final class PrefixPostfix {
    private final @NotNull String myPrefix;
    private final @NotNull String myPostfix;

    public PrefixPostfix(@NotNull String prefix, @NotNull String postfix) {
      myPrefix = prefix;
      myPostfix = postfix;
    }

    public @NotNull String getPrefix() {
      return myPrefix;
    }

    public @NotNull String getPostfix() {
      return myPostfix;
    }
  }
}
