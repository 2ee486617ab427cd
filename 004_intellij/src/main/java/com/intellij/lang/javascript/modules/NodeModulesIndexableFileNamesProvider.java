package com.intellij.lang.javascript.modules;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which files of a package in node_modules are indexed, by the kind of dependency that the
 * package is.
 */
public abstract class NodeModulesIndexableFileNamesProvider {

  public enum DependencyKind {
    DIRECT, INDIRECT, DIRECT_TYPINGS, INDIRECT_TYPINGS
  }

  /**
   * Files with these extensions are indexed for a package of [kind].
   */
  protected abstract @NotNull List<String> getIndexableExtensions(@NotNull DependencyKind kind);

  /**
   * Files with these exact names are indexed for a package of [kind].
   */
  protected abstract @NotNull List<String> getIndexableFileNames(@NotNull DependencyKind kind);
}
