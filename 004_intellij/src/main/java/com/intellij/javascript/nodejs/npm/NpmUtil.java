package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the package managers (npm, yarn, pnpm, bun): which one a ref names, where a
 * package's CLI script is, and how a command line runs it.
 */
public final class NpmUtil {
  /**
   * Stands for whatever package manager the project is set to use.
   */
  public static final String PROJECT_PACKAGE_MANAGER_REF_NAME = "Project";
  public static final NpmPackageDescriptor DESCRIPTOR = new NpmPackageDescriptor(false);

  /** The CLI script of each package manager, relative to its package folder. */
  private static final Map<String, String> CLI_JS_FILES = Map.of(
    "npm", "bin/npm-cli.js",
    "yarn", "bin/yarn.js",
    "pnpm", "bin/pnpm.cjs",
    "bun", "bin/bun.exe"
  );

  private NpmUtil() { }

  public static @NotNull NodePackageRef createProjectPackageManagerPackageRef() {
    return NodePackageRef.create(PROJECT_PACKAGE_MANAGER_REF_NAME);
  }

  public static boolean isProjectPackageManagerPackageRef(@NotNull NodePackageRef ref) {
    return PROJECT_PACKAGE_MANAGER_REF_NAME.equals(ref.getReferenceName());
  }

  private static boolean isRefTo(@NotNull NodePackageRef ref, @NotNull String name) {
    NodePackage pkg = ref.getConstantPackage();
    // A constant ref is judged by its package's name; any other ref's name must equal the manager
    // name exactly.
    return pkg != null ? isPackage(pkg, name) : name.equals(ref.getReferenceName());
  }

  /** A package is a package manager by its name: its folder or binary, e.g. ".../yarn" or "yarn.cmd". */
  private static boolean isPackage(@Nullable NodePackage pkg, @NotNull String name) {
    if (pkg == null) return false;
    String pkgName = pkg.getName();
    // Example for "yarn": "yarn", "yarn-1.22.cjs" and "yarn.cmd" match; "yarnish" doesn't.
    return name.equals(pkgName) || pkgName.startsWith(name + "-") || pkgName.startsWith(name + ".");
  }

  public static boolean isYarnAlikePackageRef(@NotNull NodePackageRef ref) {
    return isRefTo(ref, "yarn");
  }

  public static boolean isYarnAlikePackage(@Nullable NodePackage pkg) {
    return isPackage(pkg, "yarn");
  }

  public static boolean isPnpmPackageRef(@NotNull NodePackageRef ref) {
    return isRefTo(ref, "pnpm");
  }

  public static boolean isPnpmPackage(@Nullable NodePackage pkg) {
    return isPackage(pkg, "pnpm");
  }

  public static boolean isBunPackageRef(@NotNull NodePackageRef ref) {
    return isRefTo(ref, "bun");
  }

  public static boolean isBunPackage(@Nullable NodePackage pkg) {
    return isPackage(pkg, "bun");
  }

  /**
   * A constant ref is its package; "Project" is the project's package manager; a manager name is
   * looked up next to the interpreter, then on PATH.
   */
  public static @Nullable NodePackage resolveRef(@NotNull NodePackageRef ref,
                                                 @NotNull Project project,
                                                 @Nullable NodeJsInterpreter interpreter) {
    NodePackage constant = ref.getConstantPackage();
    if (constant != null) {
      // A constant package wins over every lookup.
      return constant;
    }
    if (isProjectPackageManagerPackageRef(ref)) {
      NodePackageRef projectRef = NpmManager.getInstance(project).getPackageRef();
      // A project setting that is itself "Project" gives null instead of recursing forever.
      return isProjectPackageManagerPackageRef(projectRef) ? null : resolveRef(projectRef, project, interpreter);
    }
    String name = ref.getReferenceName();
    // Only the names the descriptor lists are looked up; any other name gives null.
    if (name == null || !DESCRIPTOR.getPackageNames().contains(name)) {
      return null;
    }
    NpmNodePackage pkg = NpmPackageDescriptor.findBinaryFilePackage(interpreter, name);
    // The interpreter's folder is searched first, then PATH.
    return pkg != null ? pkg : NpmPackageDescriptor.findLocalBinaryFilePackageInPath(name);
  }

  public static @NotNull NodePackage resolvePackageRefOrThrow(@NotNull NodePackageRef ref,
                                                              @NotNull Project project,
                                                              @Nullable NodeJsInterpreter interpreter) throws ExecutionException {
    NodePackage pkg = resolveRef(ref, project, interpreter);
    if (pkg == null) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.cannot_find_package_by_reference.dialog.message", ref.getIdentifier()));
    }
    return pkg;
  }

  /**
   * The package's CLI script that node runs, e.g. "<npm>/bin/npm-cli.js"; a package that is a file (the yarn on PATH
   * or a project's ".yarn/releases/yarn-*.cjs") is its own script.
   */
  public static @NotNull String getValidNpmCliJsFilePath(@NotNull NodePackage pkg,
                                                         @NotNull NodeJsInterpreter interpreter) throws ExecutionException {
    // A package that is a single file is run as it is.
    if (pkg instanceof NpmNodePackage npmPkg && npmPkg.getFileKind(interpreter) == NpmNodePackage.FileKind.FILE) {
      return npmPkg.getExeFilePath(interpreter);
    }
    String dir = pkg.getSystemIndependentPath();
    // The folder's last name picks the script: ".../node_modules/npm" gives
    // ".../npm/bin/npm-cli.js". A folder named otherwise, such as "npm2", throws.
    String name = PathUtil.getFileName(dir);
    String relative = CLI_JS_FILES.get(name);
    if (relative == null) {
      throw new ExecutionException(JavaScriptBundle.message("dialog.message.invalid.npm.package", pkg.getName()));
    }
    String path = dir + "/" + relative;
    // Not checked on the local disk for a WSL interpreter.
    if (!(interpreter instanceof WslNodeInterpreter) && !new File(path).isFile()) {
      throw new ExecutionException(JavaScriptBundle.message("dialog.message.invalid.npm.package", pkg.getName()));
    }
    return path;
  }

  /** The Linux path of a package inside WSL (a Windows path under \\wsl$\distro maps back to it). */
  public static @NotNull String getWslLinuxPath(@NotNull WslNodeInterpreter interpreter, @NotNull NodePackage pkg) {
    String path = pkg.getSystemIndependentPath();
    // Example: a prefix "//wsl$/<distro>/" turns "//wsl$/<distro>/home/u/npm" into "/home/u/npm".
    // The leading slashes left after the prefix are stripped, so exactly one remains. Paths
    // outside the prefix are returned unchanged.
    String prefix = interpreter.getDistribution().getWindowsPath("/").replace('\\', '/');
    return path.startsWith(prefix) ? "/" + path.substring(prefix.length()).replaceFirst("^/+", "") : path;
  }

  /**
   * Makes the package manager runnable without a node on PATH: the interpreter's directory goes
   * first on PATH.
   */
  public static void prepareImplicitPackageManagerRun(@NotNull NodeTargetRun targetRun, @NotNull NodePackage pkg) {
    targetRun.prependNodeDirToPath();
  }

  public static @NotNull String getPackageManagerPackageFieldLabelText() {
    return JavaScriptBundle.message("node.package.manager.label");
  }

  /** The package manager chooser; the project's own field doesn't offer "Project". */
  public static @NotNull NodePackageField createPackageManagerPackageField(@NotNull NodeJsInterpreterField interpreterField,
                                                                          boolean projectField) {
    // projectField is handed to the descriptor, which decides whether "Project" is offered.
    return new NodePackageField(interpreterField, new NpmPackageDescriptor(projectField), null);
  }

  /** Configures "<package manager> <command> <arguments>" run in [workingDirectory]. */
  public static void configureNpmCommand(@NotNull NodeTargetRun targetRun,
                                         @NotNull NodePackage pkg,
                                         @NotNull Path workingDirectory,
                                         @NotNull NpmCommand command,
                                         @NotNull List<String> arguments) throws ExecutionException {
    // The working directory goes through targetRun.path before use.
    targetRun.getCommandLineBuilder().setWorkingDirectory(targetRun.path(workingDirectory));
    NpmNodePackage.configureNpmPackage(targetRun, pkg);
    // The command's arguments differ for yarn-like managers. The caller's arguments are added
    // after the command, so they apply to it.
    targetRun.getCommandLineBuilder().addParameters(command.getCliArguments(isYarnAlikePackage(pkg)));
    targetRun.getCommandLineBuilder().addParameters(arguments);
  }
}
