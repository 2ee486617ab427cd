package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Run Anything providers of a package manager share: the package.json of the context and the command prefix.
 */
final class NpmRunAnythingProvider {
  private NpmRunAnythingProvider() {
  }

  /**
   * The nearest package.json at or above the context's file, or above the project folder when there is no file.
   */
  static @Nullable VirtualFile getPackageJson(@NotNull Project project, @NotNull DataContext dataContext) {
    VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    if (file == null) {
      // Without a file in the context, the search starts at the guessed project folder.
      file = ProjectUtil.guessProjectDir(project);
    }
    // An invalid file, such as a deleted one, gives null rather than a search.
    return file != null && file.isValid() ? PackageJsonUtil.findUpPackageJson(file) : null;
  }

  /**
   * The pattern starts with the package manager's name, followed by a space or nothing: "npm" and "npm i" match, "npmx" does not.
   */
  static boolean hasPackageNamePrefix(@NotNull String pattern, @NotNull String packageManagerName) {
    return pattern.startsWith(packageManagerName) &&
           (pattern.length() == packageManagerName.length() || pattern.charAt(packageManagerName.length()) == ' ');
  }

  static boolean isYarn(@NotNull String packageManagerName) {
    return NpmUtil.isYarnAlikePackageRef(NodePackageRef.create(packageManagerName));
  }

  /**
   * The project's own package manager when it is the named one, so its configured package is used; else the name itself.
   */
  static @NotNull NodePackageRef getPackageRef(@NotNull Project project, @NotNull String packageManagerName) {
    NodePackageRef projectRef = NpmManager.getInstance(project).getPackageRef();
    // Matched by presentable name, so the project's configured package, with its location, is used
    // in place of a bare name.
    if (NpmManager.getNpmPackagePresentableName(projectRef).equals(packageManagerName)) {
      return projectRef;
    }
    return NodePackageRef.create(packageManagerName);
  }
}
