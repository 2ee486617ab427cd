// Stand-in for the host platform: a module of the project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module extends com.intellij.openapi.util.UserDataHolder {
  String getName();

  Project getProject();

  /** A module lives as long as its project. */
  default boolean isDisposed() {
    return getProject().isDisposed();
  }

  /** The module's file: the project's one module is named after the project, in its folder. */
  default String getModuleFilePath() {
    return getProject().getBasePath() + "/" + getName() + ".iml";
  }

  /** The project's folder is its one module, so the module keeps its data on the project. */
  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    // Shared with the project here; platform modules keep their own data.
    return getProject().getUserData(key);
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    getProject().putUserData(key, value);
  }

  default com.intellij.psi.search.GlobalSearchScope getModuleContentWithDependenciesScope() {
    return com.intellij.psi.search.GlobalSearchScope.projectScope(getProject());
  }

  default com.intellij.psi.search.GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }
}
