/*
 * Keeps a gulp run configuration's settings, saves them as child elements, validates them in a
 * fixed order and launches gulp through a Node target run. getState only defers the launch: its
 * state starts the process when it is executed, reading the settings at that moment. startProcess
 * builds the command line from the interpreter, the gulpfile path and the gulp package that
 * GulpUtil finds for them.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.testing.JsTestConfigurationUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.gulp.GulpUtil;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.execution.ParametersListUtil;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Path;

/**
 * Runs tasks of a gulpfile with the gulp package of the project: {@code node <gulp>/bin/gulp.js --gulpfile <gulpfile>
 * <arguments> <tasks>} in the gulpfile's folder.
 */
public final class GulpRunConfiguration extends LocatableConfigurationBase<Object> {
  /**
   * Element names shared by readExternal and writeExternal.
   */
  private static final String TAG_NODE_INTERPRETER = "node-interpreter";
  private static final String TAG_NODE_OPTIONS = "node-options";
  private static final String TAG_GULPFILE = "gulpfile";
  private static final String TAG_TASK = "task";
  private static final String TAG_ARGUMENTS = "arguments";

  /**
   * Builder defaults stay until readExternal or setRunSettings replaces them.
   */
  private GulpRunSettings myRunSettings = new GulpRunSettings.Builder().build();

  public GulpRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, @Nullable String name) {
    super(project, factory, name);
  }

  public @NotNull GulpRunSettings getRunSettings() {
    return myRunSettings;
  }

  public void setRunSettings(@NotNull GulpRunSettings runSettings) {
    myRunSettings = runSettings;
  }

  @Override
  public @Nullable String suggestedName() {
    // Tasks joined by spaces, for example [clean, build] gives "clean build". With no tasks, null
    // is returned.
    return myRunSettings.getTasks().isEmpty() ? null : String.join(" ", myRunSettings.getTasks());
  }

  /** The gulpfile, then the interpreter, then the gulp package: the first that is wrong is told. */
  public static void checkRunSettings(@NotNull Project project, @NotNull GulpRunSettings settings) throws RuntimeConfigurationError {
    String gulpfilePath = settings.getGulpfilePath();
    // A blank path, including one of only spaces, fails before any file check.
    if (gulpfilePath.isBlank()) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("gulp.unspecified.gulpfile"));
    }
    // A relative path such as "gulpfile.js" fails even if that file exists. A missing file or a
    // folder fails too.
    if (!new File(gulpfilePath).isAbsolute() || !new File(gulpfilePath).isFile()) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("gulp.gulpfile.not.found"));
    }
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolve(project);
    // The interpreter is checked before the package, because the package lookup needs it.
    NodeInterpreterUtil.checkForRunConfiguration(interpreter);
    // The package is found from the interpreter and the gulpfile, then validated against the first
    // package name GULP lists.
    GulpUtil.getGulpPackage(project, interpreter, settings.getGulpfile()).validateForRunConfiguration(GulpUtil.GULP.getPackageNames().get(0));
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    checkRunSettings(getProject(), myRunSettings);
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    super.readExternal(element);
    // Missing text values become empty strings through notNullize. The interpreter reference is
    // built from the raw value, and tasks come from repeated child elements.
    myRunSettings = new GulpRunSettings.Builder()
      .setInterpreterRef(NodeJsInterpreterRef.create(JsTestConfigurationUtil.readValue(element, TAG_NODE_INTERPRETER)))
      .setNodeOptions(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_NODE_OPTIONS)))
      .setGulpfilePath(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_GULPFILE)))
      .setTasks(JDOMExternalizerUtil.getChildrenValueAttributes(element, TAG_TASK))
      .setArguments(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_ARGUMENTS)))
      .setEnvData(EnvironmentVariablesData.readExternal(element))
      .build();
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_INTERPRETER, myRunSettings.getInterpreterRef().getReferenceName());
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_OPTIONS, myRunSettings.getNodeOptions());
    // The gulpfile is saved in system-independent form and read back through setGulpfilePath.
    JsTestConfigurationUtil.writeValue(element, TAG_GULPFILE, myRunSettings.getGulpfileSystemIndependentPath());
    JDOMExternalizerUtil.addChildrenWithValueAttribute(element, TAG_TASK, myRunSettings.getTasks());
    JsTestConfigurationUtil.writeValue(element, TAG_ARGUMENTS, myRunSettings.getArguments());
    myRunSettings.getEnvData().writeExternal(element);
  }

  @Override
  public @NotNull SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new GulpRunConfigurationEditor(getProject());
  }

  @Override
  public @NotNull RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    // Nothing starts here. Executing the state starts the process and wraps it in a result with no
    // console.
    return (exec, runner) -> {
      ProcessHandler processHandler = startProcess();
      return new DefaultExecutionResult(null, processHandler);
    };
  }

  private @NotNull ProcessHandler startProcess() throws ExecutionException {
    // The field is read once, so every value below comes from one settings object even if
    // setRunSettings replaces it in the meantime.
    GulpRunSettings settings = myRunSettings;
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolveNotNull(getProject());
    Path gulpfile = Path.of(settings.getGulpfilePath());
    // Environment data and node options, with macros expanded, go into the target run before its
    // command line builder is filled.
    NodeTargetRun targetRun = new NodeTargetRun(interpreter, getProject(), null, NodeTargetRunOptions.of(false));
    targetRun.setEnvData(settings.getEnvData());
    targetRun.addNodeOptionsWithExpandedMacros(true, settings.getNodeOptions());
    TargetedCommandLineBuilder commandLine = targetRun.getCommandLineBuilder();
    // Gulp runs in the gulpfile's folder. getParent would be null for a bare file name, which
    // checkRunSettings rejects as not absolute.
    commandLine.setWorkingDirectory(gulpfile.getParent().toString());
    // Parameters follow in this order: the gulp CLI script, --gulpfile with the path, the user's
    // arguments, then the tasks. Example: <cli> --gulpfile /p/gulpfile.js --color build.
    commandLine.addParameter(GulpUtil.getGulpCliPath(GulpUtil.getGulpPackage(getProject(), interpreter, settings.getGulpfile())));
    commandLine.addParameters("--gulpfile", gulpfile.toString());
    // ParametersListUtil.parse splits on whitespace but keeps quoted text together, so --x "a b"
    // gives two parameters.
    commandLine.addParameters(ParametersListUtil.parse(settings.getArguments()));
    commandLine.addParameters(settings.getTasks());
    return targetRun.startProcess();
  }
}
