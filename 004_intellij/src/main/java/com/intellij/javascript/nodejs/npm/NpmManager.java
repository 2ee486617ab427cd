/*
 * Project-level service that picks the Node package manager (npm, yarn, pnpm or bun) for a
 * project, keeps the choice in a volatile field and persists its identifier in project properties.
 * getPackageRef tries the cached field first, then the stored property, then lock-file detection.
 * A detected guess is stored only when isDetectionTemporary is false. The ref is resolved against
 * a Node interpreter, and callers get either null or an ExecutionException when it cannot be
 * resolved. Static helpers build display names and command text, and the nested exceptions open
 * Node settings from a hyperlink.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.library.JSDetectingProjectFileScanner;
import com.intellij.javascript.nodejs.packageJson.PackageJsonDependenciesExternalUpdateManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.boilerplate.NpmPackageProjectGenerator;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;
import java.util.Set;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class NpmManager {

  private static final Logger LOG = Logger.getInstance(NpmManager.class);
  /**
   * Key under which the chosen ref's identifier is stored in the project's PropertiesComponent.
   */
  private static final String PACKAGE_MANAGER_PACKAGE_REF = "nodejs_package_manager_path";

  private final Project myProject;
  /**
   * Null means nothing has been loaded or set yet; getPackageRef fills it lazily, and volatile
   * makes a write from one thread visible to others.
   */
  private volatile @Nullable NodePackageRef myPackageManagerPackageRef;

  public NpmManager(@NotNull Project project) {
    myProject = project;
  }

  /**
   * One instance per project, created by the platform's service container with the project passed
   * to the constructor.
   */
  public static @NotNull NpmManager getInstance(@NotNull Project project) {
    NpmManager service = project.getService(NpmManager.class);
    return service;
  }

  public void setPackageRef(@NotNull NodePackageRef packageRef) {
    // A warning is logged and the ref is neither stored nor persisted.
    if (NpmUtil.isProjectPackageManagerPackageRef(packageRef)) {
      LOG.warn("Project package manager cannot be set to itself");
      return;
    }
    // The field is updated before persisting, and an empty identifier is written as null, so a
    // later load from properties sees it as empty and falls back to detection.
    myPackageManagerPackageRef = packageRef;
    String identifier = packageRef.getIdentifier();
    if (StringUtil.isEmpty(identifier)) {
      identifier = null;
    }
    PropertiesComponent.getInstance(myProject).setValue(PACKAGE_MANAGER_PACKAGE_REF, identifier);
  }

  /**
   * Lookup order is the cached field, then the stored identifier, then detection; only the
   * detection branch can return without caching.
   */
  public @NotNull NodePackageRef getPackageRef() {
    NodePackageRef packageRef = myPackageManagerPackageRef;
    if (packageRef == null) {
      PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(myProject);

      String value = propertiesComponent.getValue(PACKAGE_MANAGER_PACKAGE_REF);
      if (StringUtil.isEmpty(value)) {
        // The default project has no files to scan, so it gets a ref with an empty identifier
        // instead of a detected one.
        if (myProject.isDefault()) {
          packageRef = NpmUtil.DESCRIPTOR.createPackageRef("");
        }
        else {
          packageRef = detectPackageRef();
          // a guess made while the project is still being scanned or set up is neither stored nor cached
          if (isDetectionTemporary(myProject)) {
            return packageRef;
          }
          // Persisting the detected identifier means later loads from properties skip file
          // scanning.
          propertiesComponent.setValue(PACKAGE_MANAGER_PACKAGE_REF, packageRef.getIdentifier());
        }
      }
      else {
        packageRef = NpmUtil.DESCRIPTOR.createPackageRef(value);
      }
      myPackageManagerPackageRef = packageRef;
    }
    return packageRef;
  }

  @ApiStatus.Internal
  public static boolean isDetectionTemporary(@NotNull Project project) {
    boolean projectScanned = JSDetectingProjectFileScanner.isFirstProjectScanningDone(project);
    return !projectScanned ||
        NpmPackageProjectGenerator.isGenerating(project) ||
        PackageJsonDependenciesExternalUpdateManager.getInstance(project).isUpdateActionRunning();
  }

  public @Nullable NodePackage getPackage() {
    return getPackage(NodeJsInterpreterManager.getInstance(myProject).getInterpreter());
  }

  /**
   * Returns null when NpmUtil.resolveRef cannot turn the ref into a package for this interpreter.
   */
  public @Nullable NodePackage getPackage(@Nullable NodeJsInterpreter interpreter) {
    NodePackageRef ref = getPackageRef();
    return NpmUtil.resolveRef(ref, myProject, interpreter);
  }

  public @NotNull NodePackage getPackageOrThrow() throws ExecutionException {
    NodeJsInterpreterManager interpreterManager = NodeJsInterpreterManager.getInstance(myProject);
    return getPackageOrThrow(interpreterManager.getInterpreter());
  }

  public @NotNull NodePackage getPackageOrThrow(@Nullable NodeJsInterpreter interpreter) throws ExecutionException {
    return getPackageOrThrow(getPackageRef(), interpreter);
  }

  /**
   * Resolves an explicitly given ref, so callers can check a ref other than the stored one; the
   * error message names its identifier.
   */
  public @NotNull NodePackage getPackageOrThrow(@NotNull NodePackageRef npmPkgRef,
                                                @Nullable NodeJsInterpreter interpreter) throws ExecutionException {
    NodePackage pkg = NpmUtil.resolveRef(npmPkgRef, myProject, interpreter);
    if (pkg != null) {
      return pkg;
    }
    throw new ExecutionException(JavaScriptBundle.message("node.npm.cannot_find_package_by_reference.dialog.message",
                                                          npmPkgRef.getIdentifier()));
  }

  @ApiStatus.Internal
  public @NotNull NodePackageRef detectPackageRef() {
    VirtualFile root = ProjectUtil.guessProjectDir(myProject);
    NodePackageRef pkgRef = detectPackageManagerRefInDirectory(root);
    if (pkgRef != null) {
      return pkgRef;
    }

    Set<VirtualFile> packageJsonFiles = PackageJsonFileManager.getInstance(myProject).getValidPackageJsonFiles();
    for (VirtualFile packageJson : packageJsonFiles) {
      VirtualFile dir = packageJson.getParent();
      // Skips the root because it was already checked above.
      if (!Objects.equals(dir, root)) {
        pkgRef = detectPackageManagerRefInDirectory(dir);
        if (pkgRef != null) {
          return pkgRef;
        }
      }
    }
    return NodePackageRef.create("npm");
  }

  /**
   * Within one directory the lock files are checked in a fixed priority: a directory holding both
   * yarn.lock and pnpm-lock.yaml yields yarn, and one holding only bun.lockb yields bun.
   */
  private static @Nullable NodePackageRef detectPackageManagerRefInDirectory(@Nullable VirtualFile dir) {
    if (dir == null) {
      return null;
    }
    if (fileExists(dir, "yarn.lock")) {
      return NodePackageRef.create("yarn");
    }
    if (fileExists(dir, "package-lock.json")) {
      return NodePackageRef.create("npm");
    }
    if (fileExists(dir, "pnpm-lock.yaml")) {
      return NodePackageRef.create("pnpm");
    }
    if (fileExists(dir, "bun.lock") || fileExists(dir, "bun.lockb")) {
      return NodePackageRef.create("bun");
    }
    return null;
  }

  /**
   * A directory that happens to carry a lock file's name does not count.
   */
  private static boolean fileExists(@NotNull VirtualFile dir, @NotNull String fileName) {
    VirtualFile child = dir.findChild(fileName);
    return child != null && !child.isDirectory();
  }

  public @NotNull @Nls String getNpmInstallPresentableText() {
    return getNpmCommandPresentableText(getPackageRef(), NpmCommand.INSTALL);
  }

  public static @NotNull @Nls String getNpmInstallPresentableText(@NotNull NodePackage pkg) {
    return getNpmCommandPresentableText(NodePackageRef.create(pkg), NpmCommand.INSTALL);
  }

  @NlsSafe
  public static @NotNull String getNpmCommandPresentableText(@NotNull NodePackageRef npmPkgRef, @NotNull NpmCommand command) {
    return getNpmCommandPresentableText(npmPkgRef, command, "");
  }

  @NlsSafe
  public static @NotNull String getNpmCommandPresentableText(@NotNull NodePackageRef npmPkgRef,
                                                        @NotNull NpmCommand command,
                                                        @NotNull String params) {
    // The text is the display name, a space, the command's CLI option chosen by whether the ref is
    // yarn-like, and the params after one more space only when they are non-empty, so empty params
    // leave no trailing space.
    String txt = getNpmPackagePresentableName(npmPkgRef) + ' ' +
                 command.getCliOption(NpmUtil.isYarnAlikePackageRef(npmPkgRef)) +
                 (params.isEmpty() ? "" : ' ' + params);
    return txt;
  }

  @NlsSafe
  public static @NotNull String getNpmPackagePresentableName(@NotNull NodePackage npmPkg) {
    return getNpmPackagePresentableName(NodePackageRef.create(npmPkg));
  }

  @NlsSafe
  public static @NotNull String getNpmPackagePresentableName(@NotNull NodePackageRef npmPkgRef) {
    // Yarn-like refs are checked first, and any ref matching none of the three checks is shown as
    // npm.
    if (NpmUtil.isYarnAlikePackageRef(npmPkgRef)) {
      return "yarn";
    }
    else if (NpmUtil.isPnpmPackageRef(npmPkgRef)) {
      return "pnpm";
    }
    else if (NpmUtil.isBunPackageRef(npmPkgRef)) {
      return "bun";
    }
    else {
      return "npm";
    }
  }

  /**
   * Only two outcomes here; pnpm and bun need the ref-based overload.
   */
  public static @NotNull String getNpmPackagePresentableName(boolean yarn) {
    return yarn ? "yarn" : "npm";
  }

  /**
   * The exception doubles as the hyperlink listener for its own message, so a link in the shown
   * error can open the Node settings.
   */
  public static class InvalidNpmPackageException extends ExecutionException implements HyperlinkListener {

    private final Project myProject;
    private final Runnable myRunWhenNpmPackageIsValid;

    public InvalidNpmPackageException(@NotNull Project project,
                                      @NotNull @NlsContexts.DialogMessage String details,
                                      @Nullable Runnable runWhenNpmPackageIsValid) {
      super(details);
      myProject = project;
      myRunWhenNpmPackageIsValid = runWhenNpmPackageIsValid;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
      // Only clicks act; hover enter and exit events are ignored.
      if (event != null && event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        NodeSettingsConfigurable.showSettingsDialog(myProject);
        if (myRunWhenNpmPackageIsValid != null) {
          try {
            // After showSettingsDialog returns, the package is resolved again and the stored
            // callback runs only if resolution succeeds; any failure is swallowed, so nothing else
            // happens.
            NpmManager.getInstance(myProject).getPackageOrThrow();
            myRunWhenNpmPackageIsValid.run();
          }
          catch (Exception ignore) {
          }
        }
      }
    }

    @Override
    public String toString() {
      // Returns just the message, without the class name that Throwable.toString would add.
      return getMessage();
    }
  }

  public static class YarnPackageNotConfiguredException extends InvalidNpmPackageException {
    public YarnPackageNotConfiguredException(@NotNull Project project) {
      // No callback is passed, so clicking the link only opens the settings, and the message is
      // built with HTML kept.
      super(project, buildMessage(true), null);
    }

    private static @NotNull @NlsContexts.DialogMessage String buildMessage(boolean htmlSupported) {
      @NlsContexts.DialogMessage String message =
        JavaScriptBundle.message("yarn.pnp.requires.yarn.package_manager.dialog.message");
      // When htmlSupported is false the HTML tags are stripped from the bundle message; the
      // constructor always passes true.
      return htmlSupported ? message : StringUtil.stripHtml(message, false);
    }
  }
}
