/*
 * Wraps a package folder path, stored with the platform's separators, and reads everything else
 * from disk on demand. The name, package.json, version and bin path are derived again on each
 * call, and nothing is cached. Validity is a plain directory check, which the error-message and
 * run-configuration checks build on. Equality needs the exact same class and the same stored path.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Node.js package on disk: a directory with a package.json (or, in subclasses, a binary file).
 */
public class NodePackage {
  private final String mySystemDependentPath;

  public NodePackage(@NotNull String path) {
    // Stored in system form; getSystemIndependentPath converts back to forward slashes on every
    // call.
    mySystemDependentPath = FileUtil.toSystemDependentName(path);
  }

  public @NotNull String getSystemDependentPath() {
    return mySystemDependentPath;
  }

  public @NotNull String getSystemIndependentPath() {
    return FileUtil.toSystemIndependentName(mySystemDependentPath);
  }

  /** Whether the package ships with the IDE rather than the project; a plain package doesn't. */
  public boolean isBundled() {
    return false;
  }

  public boolean isEmptyPath() {
    // A path of only spaces counts as empty, so every validity check fails for it.
    return StringUtil.isEmptyOrSpaces(mySystemDependentPath);
  }

  /** The directory name; for a scoped package the scope folder is kept, e.g. "@types/node". */
  public @NotNull String getName() {
    String path = getSystemIndependentPath();
    // E.g. /p/node_modules/@types/node has parent @types and gives @types/node, while
    // /p/node_modules/lodash gives lodash.
    String name = PathUtil.getFileName(path);
    String parentName = PathUtil.getFileName(PathUtil.getParentPath(path));
    return parentName.startsWith("@") ? parentName + "/" + name : name;
  }

  public @NotNull String getPresentablePath() {
    return mySystemDependentPath;
  }

  public @Nullable VirtualFile getPackageJson() {
    // Null when the path is not a folder or the folder has no package.json.
    VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(getSystemIndependentPath());
    return dir != null && dir.isDirectory() ? dir.findChild("package.json") : null;
  }

  public @Nullable SemVer getVersion() {
    VirtualFile packageJson = getPackageJson();
    // The version comes from PackageJsonData for that file; null when there is no package.json.
    return packageJson != null ? PackageJsonData.getOrCreate(packageJson).getVersion() : null;
  }

  public @Nullable SemVer getVersion(@Nullable Project project) {
    // This base form ignores the project.
    return getVersion();
  }

  /** The package's version, once it is known; null when it has none. */
  public @NotNull org.jetbrains.concurrency.Promise<SemVer> getVersionPromise(@Nullable Project project) {
    // The promise is already resolved: the version is read now, on the calling thread.
    return org.jetbrains.concurrency.Promises.resolvedPromise(getVersion(project));
  }

  public boolean isValid() {
    return isValid(null, null);
  }

  public boolean isValid(@Nullable Project project, @Nullable NodeJsInterpreter interpreter) {
    // Only the path counts: it must be non-blank and an existing directory, and project and
    // interpreter play no part here.
    return !isEmptyPath() && new File(mySystemDependentPath).isDirectory();
  }

  public @Nullable String validateAndGetErrorMessage(@NotNull String packageName,
                                                     @Nullable Project project,
                                                     @Nullable NodeJsInterpreter interpreter) {
    // A blank path gets the unspecified message and any other invalid path gets the invalid one,
    // e.g. a path to a file instead of a folder.
    if (isEmptyPath()) {
      return JavaScriptBundle.message("dialog.message.unspecified.package", packageName);
    }
    if (!isValid(project, interpreter)) {
      return JavaScriptBundle.message("dialog.message.invalid.npm.package", packageName);
    }
    return null;
  }

  public @Nullable String getErrorMessage(@NotNull String packageName) {
    return validateAndGetErrorMessage(packageName, null, null);
  }

  public void validateForRunConfiguration(@NotNull String packageName) throws RuntimeConfigurationError {
    // Checks with neither project nor interpreter and turns any message into a configuration
    // error.
    String error = validateAndGetErrorMessage(packageName, null, null);
    if (error != null) {
      throw new RuntimeConfigurationError(error);
    }
  }

  /**
   * The file that the package.json's bin entry for {@code binaryName} names, else the file at
   * {@code failoverRelativePath} in the package; null when neither exists.
   */
  public @Nullable Path findBinFilePath(@Nullable String binaryName, @Nullable String failoverRelativePath) {
    if (isEmptyPath()) return null;
    Path dir = Path.of(mySystemDependentPath);
    VirtualFile packageJson = getPackageJson();
    // The bin entry is looked up only when there is a package.json and a binary name; if either is
    // missing, only the failover path is tried.
    String binPath = packageJson != null && binaryName != null ? PackageJsonData.getOrCreate(packageJson).getBinPath(binaryName) : null;
    for (String relative : new String[]{binPath, failoverRelativePath}) {
      // The bin entry is tried before the failover; each is resolved against the package folder
      // and must be a regular file, and the result is normalized, so ./bin/x.js becomes
      // dir/bin/x.js.
      if (relative != null && Files.isRegularFile(dir.resolve(relative))) {
        return dir.resolve(relative).normalize();
      }
    }
    return null;
  }

  /** The path that node's require() takes for this package. */
  public @Nullable String getAbsolutePackagePathToRequire(@NotNull Project project) {
    // Null for a blank path, otherwise the path with forward slashes.
    return isEmptyPath() ? null : getSystemIndependentPath();
  }

  @Override
  public boolean equals(Object o) {
    // Needs the exact class, so a subclass instance never equals a plain one with the same path;
    // the stored system-form paths are compared as strings.
    return o != null && o.getClass() == getClass() && mySystemDependentPath.equals(((NodePackage)o).mySystemDependentPath);
  }

  @Override
  public int hashCode() {
    // Includes the class, in line with equals.
    return Objects.hash(getClass(), mySystemDependentPath);
  }

  @Override
  public String toString() {
    return mySystemDependentPath;
  }
}
