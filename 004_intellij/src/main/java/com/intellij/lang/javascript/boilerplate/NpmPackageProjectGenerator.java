package com.intellij.lang.javascript.boilerplate;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * Generates a project with a package's initializer (npm init / npx); while it runs, the project's
 * files are not final yet.
 */
public abstract class NpmPackageProjectGenerator {
  private static final Key<Boolean> GENERATING = Key.create("npm.project.generating");

  public static boolean isGenerating(@NotNull Project project) {
    // A key that was never set reads as null, which counts as not generating, as does false.
    return Boolean.TRUE.equals(project.getUserData(GENERATING));
  }
}
