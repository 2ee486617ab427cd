package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.util.execution.ParametersListUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command line of a package-manager run, such as {@code npm run <scripts> <arguments>}, in the folder of a package.json.
 */
public final class NpmRunProfileState {
  private NpmRunProfileState() {
  }

  /**
   * Configures {@code targetRun} to run {@code command} of the package manager that {@code packageManagerRef} names; the script names
   * are passed only to {@link NpmCommand#RUN_SCRIPT}. The last argument is not used.
   */
  public static void configureCommandLine(@NotNull NodeTargetRun targetRun,
                                          @NotNull String nodeOptions,
                                          @NotNull NodePackageRef packageManagerRef,
                                          @NotNull String packageJsonPath,
                                          @NotNull NpmCommand command,
                                          @NotNull List<String> scriptNames,
                                          @NotNull String arguments,
                                          @NotNull EnvironmentVariablesData envData,
                                          @Nullable Object unused) throws ExecutionException {
    // Resolved first, so a package manager that cannot be found throws before targetRun is
    // changed.
    NodePackage pkg = NpmUtil.resolvePackageRefOrThrow(packageManagerRef, targetRun.getProject(), targetRun.getInterpreter());
    targetRun.setEnvData(envData);
    targetRun.addNodeOptionsWithExpandedMacros(true, nodeOptions);
    List<String> commandArguments = new ArrayList<>();
    if (command == NpmCommand.RUN_SCRIPT) {
      // Script names come before the user's arguments: ["build"] and "--watch" give "build
      // --watch"; other commands drop the script names.
      commandArguments.addAll(scriptNames);
    }
    // The string is split as a command line, so a quoted part stays one argument.
    commandArguments.addAll(ParametersListUtil.parse(arguments));
    // The command runs in the package.json's folder; an empty path or a bare file name has no
    // parent and gives null here.
    NpmUtil.configureNpmCommand(targetRun, pkg, Path.of(packageJsonPath).getParent(), command, commandArguments);
  }
}
