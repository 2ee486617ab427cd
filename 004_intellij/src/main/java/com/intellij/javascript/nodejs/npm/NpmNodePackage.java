/*
 * Resolves a configured npm/yarn/pnpm path for a local, WSL or remote Node interpreter into a
 * display name, a validity verdict and a file kind, then puts it at the front of a command line.
 * getFileKind chooses a probe by interpreter type, and both configureNpmPackage paths depend on
 * its result: a null kind throws ExecutionException. A FILE is either run as a script through Node
 * or used as the executable itself. A DIRECTORY is resolved to its CLI script through NpmUtil. Two
 * parallel flows exist, one filling a NodeTargetRun builder and a deprecated one filling a
 * GeneralCommandLine.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileAttributes;
import com.intellij.openapi.util.io.FileSystemUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.sun.jna.platform.win32.Kernel32;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state of its own beyond the path kept by NodePackage, so every kind or validity check
 * works from that path string on each call.
 */
public class NpmNodePackage extends NodePackage {
  private static final Logger LOG = Logger.getInstance(NpmNodePackage.class);

  public NpmNodePackage(@NotNull String path) {
    super(path);
  }

  @NlsSafe
  @Override
  public @NotNull String getName() {
    // A blank path yields an empty name; otherwise a directory-style name is preferred and the
    // file name is the fallback.
    final String systemIndependentPath = getSystemIndependentPath();
    if (StringUtil.isEmptyOrSpaces(systemIndependentPath)) return "";
    final String directoryPackageName = getPackageNameFromDirectory(systemIndependentPath);
    return directoryPackageName != null ? directoryPackageName : getPackageNameFromFile(systemIndependentPath);
  }

  private @Nullable String getPackageNameFromDirectory(@NotNull String systemIndependentPath) {
    String name = super.getName();
    // The inherited name is converted to forward slashes before the suffix test, so it is compared
    // using the same separators as the path.
    if (systemIndependentPath.endsWith("/") ||
        systemIndependentPath.endsWith("/node_modules/" + PathUtil.toSystemIndependentName(name))) {
      return name;
    }
    return null;
  }

  private static @NotNull String getPackageNameFromFile(@NotNull String systemIndependentPath) {
    String fileName = PathUtil.getFileName(systemIndependentPath);
    // On Windows, C:/tools/npm.cmd gives "npm" because the extension is dropped, while an absolute
    // Unix path such as /usr/bin/npm keeps its full file name.
    if (!SystemInfo.isWindows || isAbsoluteUnixFilePath(systemIndependentPath)) {
      return fileName;
    }
    return FileUtilRt.getNameWithoutExtension(fileName);
  }

  @Override
  public boolean isValid(@Nullable Project project, @Nullable NodeJsInterpreter interpreter) {
    if (StringUtil.isEmptyOrSpaces(getSystemIndependentPath())) {
      return false;
    }
    // A WSL path is checked through its Windows view of the distribution, a remote path is
    // accepted without inspection, and every other case, including a null interpreter, needs an
    // existing absolute local path.
    if (interpreter instanceof WslNodeInterpreter) {
      return getWslFileKind((WslNodeInterpreter)interpreter) != null;
    }
    if (interpreter instanceof NodeJsRemoteInterpreter) {
      return true; // TODO properly check it
    }
    return isValidLocalFileOrDirectory();
  }

  private boolean isValidLocalFileOrDirectory() {
    return getLocalFileKind(getSystemDependentPath()) != null;
  }

  @Override
  public @Nullable String validateAndGetErrorMessage(@NotNull String packageName,
                                                     @Nullable Project project,
                                                     @Nullable NodeJsInterpreter interpreter) {
    // Returns null when the package is usable; a blank path gets the "unspecified" message before
    // any file-system check is made.
    if (StringUtil.isEmptyOrSpaces(getSystemDependentPath())) {
      return JavaScriptBundle.message("dialog.message.unspecified.package", packageName);
    }
    else if (!isValid(project, interpreter)) {
      return JavaScriptBundle.message("dialog.message.invalid.npm.package", packageName);
    }
    return null;
  }

  @Override
  public @NotNull String getPresentablePath() {
    // On Windows, an absolute Unix path is shown as stored rather than through the default
    // presentation.
    if (SystemInfo.isWindows && isAbsoluteUnixFilePath(getSystemIndependentPath())) {
      return getSystemIndependentPath();
    }
    return super.getPresentablePath();
  }

  /**
   * DIRECTORY leads to resolving the CLI script inside the package, while FILE is run directly or
   * handed to Node when it is a script.
   */
  enum FileKind {
    DIRECTORY, FILE
  }

  /**
   * Returns null for blank, unparsable, relative or nonexistent paths, so a relative path is
   * rejected even if it exists relative to the working directory.
   */
  static @Nullable FileKind getLocalFileKind(@NotNull String localFilePath) {
    if (StringUtil.isEmptyOrSpaces(localFilePath)) {
      return null;
    }
    Path path;
    try {
      path = Path.of(localFilePath);
    }
    catch (InvalidPathException e) {
      return null;
    }
    if (!path.isAbsolute() || !Files.exists(path)) {
      return null;
    }
    return Files.isDirectory(path) ? FileKind.DIRECTORY : FileKind.FILE;
  }

  private @Nullable FileKind getWslFileKind(@NotNull WslNodeInterpreter interpreter) {
    return getWslFileKind(NpmUtil.getWslLinuxPath(interpreter, this), interpreter);
  }

  static @Nullable FileKind getWslFileKind(@NotNull String linuxFilePath, @NotNull WslNodeInterpreter interpreter) {
    // Only paths starting with a single slash are mapped into the distribution; anything else is
    // reported as null.
    if (isAbsoluteUnixFilePath(linuxFilePath)) {
      String windowsFilePath = interpreter.getDistribution().getWindowsPath(linuxFilePath);
      try {
        // The IDE attribute read is tried first; a null result or an exception falls through to
        // the native query below, and an exception is logged at info level.
        FileAttributes attrs = FileSystemUtil.getAttributes(windowsFilePath);
        if (attrs != null) {
          return attrs.isDirectory() ? FileKind.DIRECTORY : FileKind.FILE;
        }
      }
      catch (Exception pathException) {
        LOG.info("Cannot read attributes of " + windowsFilePath + ": " + pathException.getMessage());
      }
      // Fall back to native attributes; -1 means the file was not found
      int attrs = Kernel32.INSTANCE.GetFileAttributes(windowsFilePath);
      if (attrs != -1) {
        // The native value is only tested against -1, so the kind is inferred from the parent
        // folder: for …\node_modules\npm the parent is node_modules, giving DIRECTORY, while
        // anything else counts as FILE.
        String parentDirName = PathUtil.getFileName(PathUtil.getParentPath(windowsFilePath));
        return NodeModulesDirectoryManager.isNodeModulesDirName(parentDirName) ? FileKind.DIRECTORY : FileKind.FILE;
      }
    }
    return null;
  }

  /**
   * "/usr/bin/npm" passes, while "//host/share" and "C:/npm" fail.
   */
  private static boolean isAbsoluteUnixFilePath(@NotNull String unixFilePath) {
    return unixFilePath.startsWith("/") && !unixFilePath.startsWith("//");
  }

  /**
   * Unknown interpreter types yield null, which makes configureNpmPackage throw an invalid-package
   * error.
   */
  @Nullable FileKind getFileKind(@NotNull NodeJsInterpreter interpreter) {
    if (interpreter instanceof NodeJsLocalInterpreter) {
      return getLocalFileKind(getSystemDependentPath());
    }
    if (interpreter instanceof WslNodeInterpreter) {
      return getWslFileKind((WslNodeInterpreter)interpreter);
    }
    if (interpreter instanceof NodeJsRemoteInterpreter) {
      return getRemoteFileKind(getSystemIndependentPath());
    }
    return null;
  }

  /**
   * The kind is guessed from the path shape alone, e.g. /opt/yarn gives DIRECTORY and
   * /usr/bin/yarn gives FILE.
   */
  private static @NotNull FileKind getRemoteFileKind(@NotNull String npmPkgPath) {
    // TODO impl me: read a remote file system
    if (npmPkgPath.endsWith("/")) {
      return FileKind.DIRECTORY;
    }
    else {
      // For /usr/lib/node_modules/npm the parent's file name is exactly "node_modules", so the
      // package is treated as a directory.
      if (PathUtil.getFileName(PathUtil.getParentPath(npmPkgPath)).equals("node_modules")) {
        return FileKind.DIRECTORY;
      }
      // Assume /usr/share/yarn and getParentPath(npmPkgPath).equals("/opt") are directory by default
      else if (npmPkgPath.equals("/usr/share/yarn") || PathUtil.getParentPath(npmPkgPath).equals("/opt")) {
        return FileKind.DIRECTORY;
      }
      else {
        return FileKind.FILE;
      }
    }
  }

  /**
   * Varargs are placed ahead of any fixed parameters already on the builder, after the script path
   * when one is used.
   */
  public void configureNpmPackage(@NotNull NodeTargetRun targetRun, String... args)
    throws ExecutionException {
    NodeJsInterpreter interpreter = targetRun.getInterpreter();

    FileKind fileKind = getFileKind(interpreter);
    if (fileKind == null) {
      // A blank name is replaced by "npm/yarn/pnpm" so the error message always names something.
      final String pkgName = StringUtil.notNullize(StringUtil.nullize(getName().trim()), "npm/yarn/pnpm");
      throw new ExecutionException(JavaScriptBundle.message("dialog.message.invalid.npm.package", pkgName));
    }

    TargetedCommandLineBuilder commandLineBuilder = targetRun.getCommandLineBuilder();
    if (fileKind == FileKind.FILE) {
      String exeFilePath = getExeFilePath(interpreter);
      // A .js or .cjs file runs through Node with the script as its first parameter; any other
      // file becomes the executable, followed by the arguments.
      if (isJavaScriptFile(exeFilePath)) {
        configureMainJsFile(targetRun, exeFilePath, args);
      }
      else {
        commandLineBuilder.setExePath(exeFilePath);
        // Inserting at index 0 keeps the caller's arguments before the parameters already added to
        // the builder.
        commandLineBuilder.addFixedParametersAt(0, List.of(args));
      }
    }
    else {
      configurePackageDir(targetRun, this, args);
    }
  }

  /**
   * Same decision as the target-run variant but without extra arguments, writing straight into the
   * parameter list.
   */
  private void configureNpmPackage(@NotNull GeneralCommandLine commandLine, @NotNull NodeJsInterpreter interpreter)
    throws ExecutionException {
    FileKind fileKind = getFileKind(interpreter);
    if (fileKind == null) {
      final String pkgName = StringUtil.notNullize(StringUtil.nullize(getName().trim()), "npm/yarn/pnpm");
      throw new ExecutionException(JavaScriptBundle.message("dialog.message.invalid.npm.package", pkgName));
    }
    if (fileKind == FileKind.FILE) {
      String exeFilePath = getExeFilePath(interpreter);
      if (isJavaScriptFile(exeFilePath)) {
        configureMainJsFile(commandLine, exeFilePath);
      }
      else {
        // For a native executable, this variant also marks the exe path as set and prepends the
        // interpreter's directory to PATH.
        commandLine.setExePath(exeFilePath);
        NodeCommandLineConfigurator.markExePathAsSet(commandLine);
        NodeCommandLineUtil.prependNodeDirToPATH(commandLine, interpreter);
      }
    }
    else {
      configurePackageDir(commandLine, interpreter, this);
    }
  }

  /**
   * Only the two suffixes shown count as scripts; any other extension is run as an executable.
   */
  static boolean isJavaScriptFile(@NotNull String exeFilePath) {
    return exeFilePath.endsWith(".js") || exeFilePath.endsWith(".cjs");
  }

  private static void configurePackageDir(@NotNull GeneralCommandLine commandLine,
                                          @NotNull NodeJsInterpreter interpreter,
                                          @NotNull NodePackage npmPkg) throws ExecutionException {
    // NpmUtil resolves the CLI script inside the package directory, and the ExecutionException it
    // may throw is passed to the caller.
    configureMainJsFile(commandLine, NpmUtil.getValidNpmCliJsFilePath(npmPkg, interpreter));
  }

  private static void configureMainJsFile(@NotNull GeneralCommandLine commandLine,
                                          @NotNull String mainJsFilePath) {
    addParametersAt(commandLine, 0, List.of(mainJsFilePath));
  }

  /**
   * Keeps the list order, e.g. inserting [a, b] at 0 puts a at 0 and b at 1, ahead of existing
   * parameters.
   */
  private static void addParametersAt(@NotNull GeneralCommandLine commandLine, int index, @NotNull List<String> params) {
    int i = 0;
    for (String param : params) {
      commandLine.getParametersList().addAt(index + (i++), param);
    }
  }

  /**
   * WSL gets the Linux path, remote gets forward slashes, and local interpreters get platform
   * separators.
   */
  @NotNull String getExeFilePath(@NotNull NodeJsInterpreter interpreter) {
    if (interpreter instanceof WslNodeInterpreter) {
      return NpmUtil.getWslLinuxPath((WslNodeInterpreter)interpreter, this);
    }
    return interpreter instanceof NodeJsRemoteInterpreter ? getSystemIndependentPath() : getSystemDependentPath();
  }


  private static void configurePackageDir(@NotNull NodeTargetRun targetRun,
                                          @NotNull NodePackage npmPkg, String[] args) throws ExecutionException {
    configureMainJsFile(targetRun, NpmUtil.getValidNpmCliJsFilePath(npmPkg, targetRun.getInterpreter()), args);
  }

  private static void configureMainJsFile(@NotNull NodeTargetRun targetRun,
                                          @NotNull String mainJsFilePath, String[] args) {
    // The script path is joined before the arguments, e.g. ["/x/npm-cli.js", "install"], and the
    // whole list is inserted at the front.
    targetRun.getCommandLineBuilder().addFixedParametersAt(0,
                                                           ContainerUtil.concat(List.of(mainJsFilePath),
                                                                                List.of(args)));
  }

  /**
   * An NpmNodePackage chooses its handling from its file kind, while any other NodePackage is
   * always treated as a package directory.
   */
  public static void configureNpmPackage(@NotNull NodeTargetRun targetRun,
                                         @NotNull NodePackage npmPkg,
                                         String ...args)
    throws ExecutionException {
    if (npmPkg instanceof NpmNodePackage) {
      ((NpmNodePackage)npmPkg).configureNpmPackage(targetRun, args);
    }
    else {
      configurePackageDir(targetRun, npmPkg, args);
    }
  }

  /**
   * Legacy GeneralCommandLine entry point that follows the same dispatch as the target-run
   * overload but passes no arguments.
   */
  @Deprecated
  public static void configureNpmPackage(@NotNull GeneralCommandLine commandLine,
                                         @NotNull NodeJsInterpreter interpreter,
                                         @NotNull NodePackage npmPkg)
    throws ExecutionException {
    if (npmPkg instanceof NpmNodePackage) {
      ((NpmNodePackage)npmPkg).configureNpmPackage(commandLine, interpreter);
    }
    else {
      configurePackageDir(commandLine, interpreter, npmPkg);
    }
  }
}
