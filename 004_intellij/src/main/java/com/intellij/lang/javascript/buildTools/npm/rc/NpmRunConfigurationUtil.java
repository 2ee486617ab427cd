/*
 * Validates npm run settings and reports the first problem found as a RuntimeConfigurationError.
 * The checks run in order: the package.json path, the named scripts (only for the run-script
 * command), resolving the package manager package, the interpreter, the package itself, and
 * finally whether the command is supported by that package manager. Script lookup goes through
 * NpmScriptsService's parsed structure of the file.
 */
package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsService;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsStructure;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.javascript.JavaScriptBundle.message;

public final class NpmRunConfigurationUtil {
  private NpmRunConfigurationUtil() {}

  public static void check(@NotNull Project project, @NotNull NpmRunSettings settings) throws RuntimeConfigurationError {
    // A null result here means no usable path was entered, so it is treated as missing rather than
    // as malformed.
    String packageJsonPath = NodeInterpreterUtil.toSystemDependentNameAndTrim(settings.getPackageJsonSystemIndependentPath());
    if (packageJsonPath == null) {
      throw new RuntimeConfigurationError(message("dialog.message.please.specify.package.json"));
    }
    Path packageJson = Path.of(packageJsonPath);
    // Relative paths are rejected outright, as are paths that do not point to an existing regular
    // file.
    if (!packageJson.isAbsolute() || !Files.isRegularFile(packageJson)) {
      throw new RuntimeConfigurationError(message("dialog.message.please.specify.package.json.correctly"));
    }
    if (settings.getCommand() == NpmCommand.RUN_SCRIPT) {
      validateScript(project, packageJsonPath, settings.getScriptNames());
    }
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolve(project);

    NodePackage npmPkg;
    try {
      // The resolution failure is rethrown as a configuration error that keeps the original
      // message, so the dialog shows the real cause.
      npmPkg = NpmUtil.resolvePackageRefOrThrow(settings.getPackageManagerPackageRef(), project, interpreter);
    }
    catch (ExecutionException e) {
      throw new RuntimeConfigurationError(e.getMessage());
    }
    // Interpreter checks are skipped when the package manager is Bun.
    if (!NpmUtil.isBunPackage(npmPkg)) {
      NodeInterpreterUtil.checkForRunConfiguration(interpreter);
    }
    // Local package validation is skipped for remote interpreters.
    if (!(interpreter instanceof NodeJsRemoteInterpreter)) {
      String message = npmPkg.validateAndGetErrorMessage("npm/yarn", project, interpreter);
      if (message != null) {
        throw new RuntimeConfigurationError(message);
      }
    }
    validateCommand(settings.getCommand(), npmPkg);
  }

  private static void validateScript(@NotNull Project project, @NotNull String packageJsonPath, @NotNull List<String> scriptNames)
    throws RuntimeConfigurationError {

    // An empty script list is always an error for the run-script command.
    if (scriptNames.isEmpty()) {
      throw new RuntimeConfigurationError(message("dialog.message.please.specify.npm.scripts.to.run"));
    }
    VirtualFile packageJson = LocalFileSystem.getInstance().findFileByPath(packageJsonPath);
    // If the file cannot be found in the local file system, script names are not checked and
    // validation passes.
    if (packageJson == null || !packageJson.isValid() || packageJson.isDirectory()) {
      return;
    }

    try {
      NpmScriptsStructure structure = NpmScriptsService.getInstance(project).fetchBuildfileStructure(packageJson);
      for (String scriptName : scriptNames) {
        // Names are checked in list order, and the first name missing from the parsed task names
        // is the one reported.
        if (!structure.getTaskNames().contains(scriptName)) {
          throw new RuntimeConfigurationError(message("dialog.message.no.npm.script", scriptName));
        }
      }
    }
    catch (JsbtTaskFetchException e) {
      // package.json was not parsed, so we assume validation passed
    }
  }

  private static void validateCommand(@NotNull NpmCommand command, @NotNull NodePackage npmPkg) throws RuntimeConfigurationError {
    // The yarn-like flag picks both the allowed command set and how the command's CLI option is
    // spelled in the error message.
    boolean yarn = NpmUtil.isYarnAlikePackage(npmPkg);
    if (!NpmCommand.getCommands(yarn).contains(command)) {
      throw new RuntimeConfigurationError(message("dialog.message.command.supported.by", command.getCliOption(yarn), npmPkg.getName()));
    }
  }
}
