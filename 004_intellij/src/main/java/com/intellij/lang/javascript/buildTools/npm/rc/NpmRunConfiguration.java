/*
 * Keeps a package-manager run configuration's settings, saves them as child elements, hands
 * validation to NpmRunConfigurationUtil and launches the command through a Node target run.
 * NpmRunProfileState.configureCommandLine assembles the command line from the settings. getState
 * holds back the process start until its state is executed. Saved files that lack a command or
 * package manager fall back to a script run and the project's package manager.
 */
package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configuration.EnvironmentVariablesData;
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
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.testing.JsTestConfigurationUtil;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.text.StringUtil;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Runs a package-manager command, such as {@code npm run <script> <arguments>}, in the folder of a package.json.
 */
public final class NpmRunConfiguration extends LocatableConfigurationBase<Object> {
  /**
   * Element names shared by readExternal and writeExternal.
   */
  private static final String TAG_PACKAGE_JSON = "package-json";
  private static final String TAG_COMMAND = "command";
  private static final String TAG_SCRIPT = "script";
  private static final String TAG_ARGUMENTS = "arguments";
  private static final String TAG_NODE_INTERPRETER = "node-interpreter";
  private static final String TAG_NODE_OPTIONS = "node-options";
  private static final String TAG_PACKAGE_MANAGER = "package-manager";

  /**
   * Builder defaults stay until readExternal or setRunSettings replaces them.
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
    List<String> scriptNames = myRunSettings.getScriptNames();
    // Only a script run is named after its scripts, joined by spaces, or gets null when it has
    // none. Any other command is named by its CLI option.
    if (myRunSettings.getCommand() == NpmCommand.RUN_SCRIPT) {
      return scriptNames.isEmpty() ? null : String.join(" ", scriptNames);
    }
    return myRunSettings.getCommand().getCliOption(false);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    // All checks live in NpmRunConfigurationUtil, which gets the project and the current settings.
    NpmRunConfigurationUtil.check(getProject(), myRunSettings);
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    super.readExternal(element);
    // Missing text values become empty strings. A missing command falls back to RUN_SCRIPT, but a
    // stored name matching no NpmCommand makes valueOf throw IllegalArgumentException. A missing
    // package manager falls back to the project's reference name, and scripts come from repeated
    // child elements.
    myRunSettings = NpmRunSettings.builder()
      .setPackageJsonPath(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_PACKAGE_JSON)))
      .setCommand(NpmCommand.valueOf(
        StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_COMMAND), NpmCommand.RUN_SCRIPT.name())))
      .setScriptNames(JDOMExternalizerUtil.getChildrenValueAttributes(element, TAG_SCRIPT))
      .setArguments(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_ARGUMENTS)))
      .setInterpreterRef(NodeJsInterpreterRef.create(JsTestConfigurationUtil.readValue(element, TAG_NODE_INTERPRETER)))
      .setNodeOptions(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_NODE_OPTIONS)))
      .setPackageManagerPackageRef(NpmUtil.DESCRIPTOR.createPackageRef(
        StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_PACKAGE_MANAGER), NpmUtil.PROJECT_PACKAGE_MANAGER_REF_NAME)))
      .setEnvData(EnvironmentVariablesData.readExternal(element))
      .build();
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    JsTestConfigurationUtil.writeValue(element, TAG_PACKAGE_JSON, myRunSettings.getPackageJsonSystemIndependentPath());
    // The command is saved by its enum name, which is the form valueOf reads back.
    JsTestConfigurationUtil.writeValue(element, TAG_COMMAND, myRunSettings.getCommand().name());
    JDOMExternalizerUtil.addChildrenWithValueAttribute(element, TAG_SCRIPT, myRunSettings.getScriptNames());
    JsTestConfigurationUtil.writeValue(element, TAG_ARGUMENTS, myRunSettings.getArguments());
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_INTERPRETER, myRunSettings.getInterpreterRef().getReferenceName());
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_OPTIONS, myRunSettings.getNodeOptions());
    // The package manager is saved by its identifier, and the environment variables under their
    // own format.
    JsTestConfigurationUtil.writeValue(element, TAG_PACKAGE_MANAGER, myRunSettings.getPackageManagerPackageRef().getIdentifier());
    myRunSettings.getEnvData().writeExternal(element);
  }

  @Override
  public @Nullable SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new NpmRunConfigurationEditor(getProject());
  }

  @Override
  public @NotNull RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    // The launch waits until the state is executed, and the result only hands out the process
    // handler.
    return (exec, runner) -> {
      ProcessHandler processHandler = startProcess();
      return () -> processHandler;
    };
  }

  private @NotNull ProcessHandler startProcess() throws ExecutionException {
    // The field is read once, so every value passed below comes from one settings object.
    NpmRunSettings settings = myRunSettings;
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolveNotNull(getProject());
    NodeTargetRun targetRun = new NodeTargetRun(interpreter, getProject(), null, NodeTargetRunOptions.of(false));
    // The helper fills the target run from each setting separately, using the package.json's
    // system-independent path. It must run before startProcess reads the target run.
    NpmRunProfileState.configureCommandLine(targetRun, settings.getNodeOptions(), settings.getPackageManagerPackageRef(),
                                            settings.getPackageJsonSystemIndependentPath(), settings.getCommand(),
                                            settings.getScriptNames(), settings.getArguments(), settings.getEnvData(), null);
    return targetRun.startProcess();
  }
}
