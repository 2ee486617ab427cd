/*
 * Tells node_modules indexing which file extensions and file names to index for each dependency
 * kind. Direct and indirect dependencies index script, Vue and style-sheet extensions. Direct
 * typings index only style sheets, and indirect typings index nothing. package.json and
 * .flowconfig are named for every kind.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JavaScriptIndexableFileNamesProvider extends NodeModulesIndexableFileNamesProvider {

  @Override
  protected @NotNull List<String> getIndexableExtensions(@NotNull DependencyKind kind) {
    // The switch expression has no default case, so adding a constant to DependencyKind stops
    // compilation until a case is added here.
    return switch (kind) {
      case DIRECT -> List.of(".coffee", ".jsx", ".es6", ".js.flow", ".js", ".node", ".vue", ".mjs", ".cjs", ".kjsm",
                             ".css", ".less", ".sass", ".scss");
      case INDIRECT -> List.of(".coffee", ".jsx", ".es6", ".js.flow", ".js", ".node", ".vue", ".mjs", ".cjs", ".kjsm",
                               ".css", ".less", ".sass", ".scss");
      case DIRECT_TYPINGS -> List.of(".css", ".less", ".sass", ".scss"); // no other extensions are actually needed for typings
      case INDIRECT_TYPINGS -> ContainerUtil.emptyList();
    };
  }

  @Override
  protected @NotNull List<String> getIndexableFileNames(@NotNull DependencyKind kind) {
    return List.of("package.json", ".flowconfig");
  }
}
