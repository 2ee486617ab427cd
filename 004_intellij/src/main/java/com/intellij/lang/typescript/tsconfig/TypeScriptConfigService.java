/*
 * Declares the project service that answers which config governs a file and what a file may reach
 * under it, either as VirtualFile conditions or as IntPredicate sets of file ids. Provider looks
 * the service up on the project and forwards to it. Configs come from parseConfigFile or the
 * getPreferable lookups.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSConfigService;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

/**
 * The project's tsconfig files: which config governs a file, what a file may import under it, and
 * the parsed configs themselves.
 */
public interface TypeScriptConfigService extends JSConfigService {
  /** A set of file ids. */
  @FunctionalInterface
  interface IntPredicate {
    boolean contains(int id);
  }

  final class Provider {
    private Provider() {
    }

    /**
     * Fetches the service from the project on every call; Provider holds no state of its own.
     */
    public static @NotNull TypeScriptConfigService get(@NotNull Project project) {
      return project.getService(TypeScriptConfigService.class);
    }

    public static boolean isAccessible(@NotNull Project project, @NotNull VirtualFile scope, @NotNull VirtualFile referenced) {
      return get(project).isAccessible(scope, referenced);
    }
  }

  boolean isAccessible(@NotNull VirtualFile scope, @NotNull VirtualFile referenced);

  @NotNull Condition<VirtualFile> getAccessScope(@NotNull VirtualFile scope);

  @NotNull IntPredicate getFilterId(@NotNull VirtualFile scope);

  @NotNull IntPredicate getFilterId(@NotNull VirtualFile scope, boolean useProjectScopeGraph);

  @NotNull Condition<VirtualFile> getIsInGraphCondition(@NotNull VirtualFile scope);

  /**
   * TypeScriptConfigUtil.getConfigForPsiFile calls getPreferableOrParentConfig when orParent is
   * set and this method otherwise, passing the original file's VirtualFile.
   */
  @Nullable TypeScriptConfig getPreferableConfig(@Nullable VirtualFile scopeFile);

  boolean configGraphIncludesFile(@NotNull VirtualFile file, @NotNull TypeScriptConfig tsConfig);

  @Override
  @Nullable TypeScriptConfig getPreferableJSConfig(@NotNull VirtualFile scopeFile);

  /**
   * Takes null because TypeScriptConfigUtil.getTypeEvalLocationConfig passes the result of
   * getParentConfigWithName, which is null where no tsconfig.json lies in or above the directory.
   */
  @Nullable TypeScriptConfig parseConfigFile(@Nullable VirtualFile file);

  @NotNull ModificationTracker getTracker();

  boolean isImplicitIncludedNodeModulesFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile topDirectory);

  @NotNull Set<VirtualFile> getIncludedFiles(@NotNull VirtualFile file);

  @Nullable TypeScriptConfig getPreferableOrParentConfig(@Nullable VirtualFile scopeFile);

  @Nullable TypeScriptConfig getDirectIncludePreferableConfig(@Nullable VirtualFile scopeFile);

  @NotNull List<VirtualFile> getRootConfigFiles();

  @NotNull GlobalSearchScope createConfigScope(@NotNull TypeScriptConfig config);

  void addConfigListener(@NotNull TypeScriptConfigListener listener, @NotNull Disposable parent);
}
