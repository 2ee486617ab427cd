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
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Runs a package-manager command, such as {@code npm run <script> <arguments>}, in the folder of a package.json.
 */
public final class NpmRunConfiguration extends LocatableConfigurationBase<Object> {
  /**
   * Never null: starts as the builder's defaults, the run-script command with no scripts and an
   * empty path.
   */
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
    // For run-script the scripts are joined by spaces, e.g. "build test"; with no scripts there is
    // no suggestion.
    List<String> scriptNames = myRunSettings.getScriptNames();
    if (myRunSettings.getCommand() == NpmCommand.RUN_SCRIPT) {
      return scriptNames.isEmpty() ? null : String.join(" ", scriptNames);
    }
    // Other commands take their npm spelling, e.g. "install" for INSTALL, even when yarn runs; NPM
    // gives "".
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
    // The process starts only when the state is executed, not when it is created.
    return (exec, runner) -> {
      ProcessHandler processHandler = startProcess();
      return () -> processHandler;
    };
  }

  private @NotNull ProcessHandler startProcess() throws ExecutionException {
    // Read once, so a setRunSettings during the launch cannot mix values from two settings.
    NpmRunSettings settings = myRunSettings;
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolveNotNull(getProject());
    NodeTargetRun targetRun = new NodeTargetRun(interpreter, getProject(), null, NodeTargetRunOptions.of(false));
    NpmRunProfileState.configureCommandLine(targetRun, settings.getNodeOptions(), settings.getPackageManagerPackageRef(),
                                            settings.getPackageJsonSystemIndependentPath(), settings.getCommand(),
                                            settings.getScriptNames(), settings.getArguments(), settings.getEnvData(), null);
    return targetRun.startProcess();
  }
}
