package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.execution.ParametersListUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a package-manager command, such as {@code npm run <script> <arguments>}, in the folder of a package.json.
 */
public final class NpmRunConfiguration extends LocatableConfigurationBase<Object> {
  private NpmRunSettings myRunSettings = NpmRunSettings.builder().build();

  public NpmRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, @Nullable String name) {
    super(project, factory, name);
  }

  public @NotNull NpmRunSettings getRunSettings() {
    return myRunSettings;
  }

  public void setRunSettings(@NotNull NpmRunSettings runSettings) {
    myRunSettings = runSettings;
  }

  @Override
  public @Nullable String suggestedName() {
    List<String> scriptNames = myRunSettings.getScriptNames();
    if (myRunSettings.getCommand() == NpmCommand.RUN_SCRIPT) {
      return scriptNames.isEmpty() ? null : String.join(" ", scriptNames);
    }
    return myRunSettings.getCommand().getCliOption(false);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    NpmRunConfigurationUtil.check(getProject(), myRunSettings);
  }

  @Override
  public @Nullable SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new NpmRunConfigurationEditor(getProject());
  }

  @Override
  public @NotNull RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    return (exec, runner) -> {
      ProcessHandler processHandler = startProcess();
      return () -> processHandler;
    };
  }

  private @NotNull ProcessHandler startProcess() throws ExecutionException {
    NpmRunSettings settings = myRunSettings;
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolveNotNull(getProject());
    NodePackage pkg = NpmUtil.resolvePackageRefOrThrow(settings.getPackageManagerPackageRef(), getProject(), interpreter);
    NodeTargetRun targetRun = new NodeTargetRun(interpreter, getProject(), null, NodeTargetRunOptions.of(false));
    targetRun.setEnvData(settings.getEnvData());
    targetRun.addNodeOptionsWithExpandedMacros(true, settings.getNodeOptions());
    List<String> arguments = new ArrayList<>();
    if (settings.getCommand() == NpmCommand.RUN_SCRIPT) {
      arguments.addAll(settings.getScriptNames());
    }
    arguments.addAll(ParametersListUtil.parse(settings.getArguments()));
    Path packageJson = Path.of(settings.getPackageJsonSystemIndependentPath());
    NpmUtil.configureNpmCommand(targetRun, pkg, packageJson.getParent(), settings.getCommand(), arguments);
    return targetRun.startProcess();
  }
}
