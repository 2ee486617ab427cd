/*
 * Represents a Node package named by a "yarn:" URL that holds a package.json path relative to the
 * project directory plus a dependency name, resolved through Yarn Plug'n'Play. The constructor
 * splits the URL once; validity, version and the require path all rebuild the package.json
 * location from the guessed project directory and ask YarnPnpManager for the dependency's
 * installed directory. The addYarnRunToCommandLine methods route a command through the project's
 * package manager as "run --binaries-only <binary>" and fail when that manager is not Yarn-like.
 * create builds instances from a package.json and a dependency name, createFromText from a stored
 * URL.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmNodePackage;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class YarnPnpNodePackage extends NodePackage {
  private static final Logger LOG = Logger.getInstance(YarnPnpNodePackage.class);

  /**
   * Marker put on a GeneralCommandLine by the private addYarnRunToCommandLine so isWithYarnRun can
   * later tell that the yarn run prefix was added.
   */
  private static final Key<Boolean> YARN_RUN_ADDED = Key.create("yarn run configured");
  @NonNls
  private static final String YARN_SCHEME = "yarn:";
  private final String myRelativePathToPackageJson;
  private final String myPackageName;

  protected YarnPnpNodePackage(@NotNull String url) {
    super(url);
    // Splits on the last colon, so the path part may contain colons but the name may not; e.g.
    // "yarn:app/package.json:eslint" gives path "app/package.json" and name "eslint".
    int packageNameDelimiterInd = url.lastIndexOf(':');
    // The scheme's own colon sits at index 4, below the scheme length 5, so "yarn:package.json"
    // takes the else branch: path "package.json", empty name.
    if (packageNameDelimiterInd >= YARN_SCHEME.length()) {
      myRelativePathToPackageJson = url.substring(YARN_SCHEME.length(), packageNameDelimiterInd);
      myPackageName = url.substring(packageNameDelimiterInd + 1);
    }
    else {
      myRelativePathToPackageJson = url.substring(YARN_SCHEME.length());
      myPackageName = "";
    }
  }

  @Override
  public @NotNull String getName() {
    return myPackageName;
  }

  @Override
  public boolean isValid(@Nullable Project project, @Nullable NodeJsInterpreter interpreter) {
    // With no project there is nothing to resolve against, so the package counts as valid.
    if (project == null) return true;
    VirtualFile pkgJson = getPackageJson(project);
    if (pkgJson != null) {
      PackageJsonData packageJsonData = PackageJsonData.getOrCreate(pkgJson);
      // Valid only when the package.json declares the dependency in any section and PnP finds its
      // installed directory; a missing package.json gives false.
      if (packageJsonData.isDependencyOfAnyType(myPackageName)) {
        return YarnPnpManager.getInstance(project).findInstalledPackageDir(pkgJson, myPackageName) != null;
      }
    }
    return false;
  }

  @Override
  public @Nullable SemVer getVersion() {
    // Without a project the package.json cannot be resolved, so this overload returns null.
    return null;
  }

  @Override
  public @Nullable SemVer getVersion(@Nullable Project project) {
    // The version comes from the dependency's own package.json inside its PnP install directory; a
    // failure at any step gives null.
    VirtualFile pkgJson = project != null ? getPackageJson(project) : null;
    if (pkgJson != null) {
      PackageJsonData packageJsonData = PackageJsonData.getOrCreate(pkgJson);
      if (packageJsonData.isDependencyOfAnyType(myPackageName)) {
        VirtualFile dependencyRoot = YarnPnpManager.getInstance(project).findInstalledPackageDir(pkgJson, myPackageName);
        if (dependencyRoot != null) {
          VirtualFile dependencyPackageJson = PackageJsonUtil.findChildPackageJsonFile(dependencyRoot);
          if (dependencyPackageJson != null) {
            return PackageJsonData.getOrCreate(dependencyPackageJson).getVersion();
          }
        }
      }
    }
    return null;
  }

  @Override
  public @Nullable String validateAndGetErrorMessage(@NotNull String packageName, @Nullable Project project, @Nullable NodeJsInterpreter interpreter) {
    String pkgPrefix = JavaScriptBundle.message("dialog.message.package.yarn.installed.package.format.yarn.relative.path.to.package.json.package.name", packageName);
    // Only the URL's shape is checked, not whether files exist; e.g. "yarn:app:eslint" fails here
    // because "app" does not end with package.json. packageName only fills the message prefix.
    if (!myRelativePathToPackageJson.endsWith("package.json")) {
      return pkgPrefix + JavaScriptBundle.message("dialog.message.no.path.to.package.json.found");
    }
    if (myPackageName.isEmpty()) {
      return pkgPrefix + JavaScriptBundle.message("dialog.message.unspecified.package.name");
    }
    return null;
  }

  public @Nullable String getPackageJsonPath(@NotNull Project project) {
    VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
    if (projectDir != null) {
      // Null when no project directory can be guessed; otherwise the relative path is appended to
      // that directory.
      return FileUtil.toSystemIndependentName(projectDir.getPath() + "/" + myRelativePathToPackageJson);
    }
    return null;
  }

  public @Nullable VirtualFile getPackageJson(@NotNull Project project) {
    String packageJsonPath = getPackageJsonPath(project);
    if (packageJsonPath != null) {
      // Can still return null when the file is not in the local file system.
      return LocalFileSystem.getInstance().findFileByPath(packageJsonPath);
    }
    return null;
  }

  /**
   * @deprecated Consider using {@link YarnPnpNodePackage#addYarnRunToCommandLine(NodeTargetRun, String, boolean)} instead of this method
   * @see #addYarnRunToCommandLine(NodeTargetRun, String, boolean)
   */
  @Deprecated(forRemoval = true)
  public void addYarnRunToCommandLine(@NotNull GeneralCommandLine commandLine,
                                      @NotNull Project project,
                                      @NotNull NodeJsInterpreter interpreter,
                                      @Nullable String binaryName) throws ExecutionException {
    // Delegates with HTML allowed in the error message.
    addYarnRunToCommandLine(commandLine, project, interpreter, binaryName, true);
  }

  private void addYarnRunToCommandLine(@NotNull GeneralCommandLine commandLine,
                                       @NotNull Project project,
                                       @NotNull NodeJsInterpreter interpreter,
                                       @Nullable String binaryName,
                                       boolean canThrowExceptionWithHtml) throws ExecutionException {
    // This is the package manager package configured for the interpreter; the next step rejects it
    // unless it is Yarn-like.
    NodePackage yarnPkg = NpmManager.getInstance(project).getPackage(interpreter);
    if (yarnPkg == null) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.cannot_find_project_package_manager.dialog.message"));
    }
    requireYarnPackageManager(project, NpmUtil.isYarnAlikePackage(yarnPkg), canThrowExceptionWithHtml);
    NpmNodePackage.configureNpmPackage(commandLine, interpreter, yarnPkg);
    // These arguments follow whatever configureNpmPackage set up, giving "run --binaries-only
    // <binary>".
    commandLine.addParameter("run");
    commandLine.addParameter("--binaries-only");
    // With no binary name given, it is guessed from the dependency's package.json.
    String resultBinaryName = binaryName != null ? binaryName : guessBinaryName(project);
    commandLine.addParameter(resultBinaryName);
    // Only this overload sets the marker; the NodeTargetRun overload does not.
    YARN_RUN_ADDED.set(commandLine, Boolean.TRUE);
  }

  public void addYarnRunToCommandLine(@NotNull NodeTargetRun targetRun,
                                      @Nullable String binaryName, boolean canThrowExceptionWithHtml) throws ExecutionException {
    NodePackage yarnPkg = NpmManager.getInstance(targetRun.getProject()).getPackage(targetRun.getInterpreter());
    if (yarnPkg == null) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.cannot_find_project_package_manager.dialog.message"));
    }
    requireYarnPackageManager(targetRun.getProject(), NpmUtil.isYarnAlikePackage(yarnPkg), canThrowExceptionWithHtml);

    TargetedCommandLineBuilder commandLineBuilder = targetRun.getCommandLineBuilder();
    NpmNodePackage.configureNpmPackage(targetRun, yarnPkg);
    commandLineBuilder.addParameter("run");
    commandLineBuilder.addParameter("--binaries-only");
    String resultBinaryName = binaryName != null ? binaryName : guessBinaryName(targetRun.getProject());
    commandLineBuilder.addParameter(resultBinaryName);
    // Wrapping with Yarn's node is switched off for this run; the command already starts through
    // yarn run.
    targetRun.setEnableWrappingWithYarnNode(false);
  }

  private @NotNull String guessBinaryName(@NotNull Project project) {
    VirtualFile dependencyPackageJson = null;
    // A lookup failure is only logged; the guess then proceeds with a null package.json and the
    // package name.
    try {
      dependencyPackageJson = findDependencyPackageJson(project);
    }
    catch (IOException e) {
      LOG.info("Cannot find dependency package.json: " + e.getMessage());
    }
    String binaryName = PackageJsonUtil.guessDefaultBinaryNameOfDependency(dependencyPackageJson, myPackageName);
    return binaryName;
  }

  /**
   * Resolves the declaring package.json, then the PnP install directory, then its package.json,
   * throwing an IOException that names whichever step failed.
   */
  private @NotNull VirtualFile findDependencyPackageJson(@NotNull Project project) throws IOException {
    VirtualFile packageJson = getPackageJson(project);
    if (packageJson == null) {
      throw new IOException("Cannot find package.json declaring " + this);
    }
    YarnPnpManager pnpManager = YarnPnpManager.getInstance(project);
    VirtualFile dependencyRoot = pnpManager.findInstalledPackageDir(packageJson, myPackageName);
    if (dependencyRoot == null) {
      throw new IOException("Cannot find dependency root for " + this + " (" + packageJson + ")");
    }
    VirtualFile dependencyPackageJson = PackageJsonUtil.findChildPackageJsonFile(dependencyRoot);
    if (dependencyPackageJson == null) {
      throw new IOException("Cannot find package.json in " + dependencyRoot.getPath());
    }
    return dependencyPackageJson;
  }

  public void requireYarnPackageManager(@NotNull Project project, boolean yarnPackageManager, boolean htmlSupported) throws ExecutionException {
    // htmlSupported picks between a link chunk with an empty target and plain text for the package
    // manager name in the message.
    if (!yarnPackageManager) {
      String packageManagerText = JavaScriptBundle.message("node.npm.package_manager_link.text");
      String pmt = htmlSupported ? HtmlChunk.link("", packageManagerText).toString() : packageManagerText;
      throw new NpmManager.InvalidNpmPackageException(project,
                                                      JavaScriptBundle.message(
                                                        "yarn.package_requires_yarn.dialog.message", getSystemIndependentPath(),
                                                        pmt), null);
    }
  }

  public static boolean isWithYarnRun(@NotNull GeneralCommandLine commandLine) {
    // Identity comparison works because the marker is always stored as Boolean.TRUE; an unmarked
    // command line yields null, so false.
    return YARN_RUN_ADDED.get(commandLine) == Boolean.TRUE;
  }

  private @Nullable String getDependencyPnpLocation(@NotNull Project project) {
    VirtualFile packageJson = getPackageJson(project);
    if (packageJson == null) {
      return null;
    }
    // Null when the declaring package.json is not found; otherwise the manager's requireable
    // location for the dependency.
    return YarnPnpManager.getInstance(project).getDependencyRequireableLocation(packageJson, myPackageName);
  }

  @Override
  public @Nullable String getAbsolutePackagePathToRequire(@NotNull Project project) {
    return getDependencyPnpLocation(project);
  }

  public static @Nullable YarnPnpNodePackage createFromText(@NotNull String text) {
    // Only text with the "yarn:" prefix is parsed; anything else gives null.
    if (isYarnName(text)) {
      return new YarnPnpNodePackage(text);
    }
    else {
      return null;
    }
  }

  @ApiStatus.Internal
  public static boolean isYarnName(@NotNull String name) {
    return name.startsWith(YARN_SCHEME);
  }

  public static @Nullable YarnPnpNodePackage create(@NotNull Project project,
                                                    @NotNull VirtualFile packageJson,
                                                    @NotNull String dependencyName,
                                                    boolean checkIfUnderPnp, boolean checkIfDependencyIsDeclared) {
    final String relativePathToPackageJson;
    // Each guard returns null: not a package.json, not under PnP (if checked), dependency not
    // declared (if checked), no project directory, or the package.json outside it.
    if (!PackageJsonCommonUtil.isPackageJsonFile(packageJson)) {
      return null;
    }
    if (checkIfUnderPnp && !YarnPnpManager.getInstance(project).isUnderPnp(packageJson)) {
      return null;
    }
    if (checkIfDependencyIsDeclared && !PackageJsonData.getOrCreate(packageJson).isDependencyOfAnyType(dependencyName)) {
      return null;
    }
    VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
    if (projectDir == null) {
      return null;
    }

    // Uses '/' so the stored URL does not depend on the operating system's separator.
    relativePathToPackageJson = VfsUtilCore.findRelativePath(projectDir, packageJson, '/');
    if (relativePathToPackageJson == null) {
      return null;
    }

    return new YarnPnpNodePackage(constructUrl(relativePathToPackageJson, dependencyName));
  }

  private static @NotNull String constructUrl(@NotNull String relativePathToPackageJson, @NotNull String dependencyName) {
    // E.g. "web/package.json" and "typescript" give "yarn:web/package.json:typescript", which the
    // constructor splits back at the last colon.
    return YARN_SCHEME + relativePathToPackageJson + ':' + dependencyName;
  }
}
