/*
 * Holds a Grunt run configuration's settings as one GruntRunSettings value that is replaced as a
 * whole, saves it as child elements and validates it. Validation and launch both resolve the
 * grunt-cli package through GruntUtil from the Gruntfile and interpreter. Static helpers read and
 * replace the settings of the project's template configuration.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.testing.JsTestConfigurationUtil;
import com.intellij.lang.javascript.buildTools.grunt.GruntUtil;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs tasks of a Gruntfile with the project's grunt-cli ({@link GruntRunProfileState}); the template configuration's
 * settings are the defaults that new Grunt run configurations and the task listing start from.
 */
public final class GruntRunConfiguration extends LocatableConfigurationBase<Object> {
  /**
   * Child element names used for saving. readExternal and writeExternal must use the same names,
   * or saved values come back empty.
   */
  private static final String TAG_GRUNTFILE = "gruntfile";
  private static final String TAG_NODE_INTERPRETER = "node-interpreter";
  private static final String TAG_NODE_OPTIONS = "node-options";
  private static final String TAG_TASK = "task";
  private static final String TAG_ARGUMENTS = "arguments";

  /**
   * Every configuration starts from the builder's defaults until readExternal or setRunSettings
   * replaces them.
   */
  private GruntRunSettings myRunSettings = new GruntRunSettings.Builder().build();

  public GruntRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, @Nullable String name) {
    super(project, factory, name);
  }

  public @NotNull GruntRunSettings getRunSettings() {
    return myRunSettings;
  }

  public void setRunSettings(@NotNull GruntRunSettings runSettings) {
    myRunSettings = runSettings;
  }

  /**
   * These work on the template held by RunManager, not on any configuration already created.
   */
  public static @NotNull GruntRunSettings getTemplateRunSettings(@NotNull Project project) {
    return getTemplate(project).getRunSettings();
  }

  public static void setTemplateRunSettings(@NotNull Project project, @NotNull GruntRunSettings runSettings) {
    getTemplate(project).setRunSettings(runSettings);
  }

  private static @NotNull GruntRunConfiguration getTemplate(@NotNull Project project) {
    // The cast holds only while the Grunt type's template is a GruntRunConfiguration.
    return (GruntRunConfiguration)RunManager.getInstance(project).getConfigurationTemplate(GruntConfigurationType.getInstance())
      .getConfiguration();
  }

  @Override
  public @Nullable String suggestedName() {
    // Worked example: tasks [build, test] give "build test". With no tasks, null is returned.
    return myRunSettings.getTasks().isEmpty() ? null : String.join(" ", myRunSettings.getTasks());
  }

  /** The Gruntfile, then the interpreter, then the grunt-cli package that goes with them: the first that is wrong is told. */
  public static void checkRunSettings(@NotNull Project project, @NotNull GruntRunSettings settings) throws RuntimeConfigurationError {
    // The package is resolved first because GruntUtil checks the settings together with it.
    GruntUtil.checkConfiguration(project, getGruntPackage(project, settings), settings);
  }

  private static @NotNull GruntNonSharedSettings getGruntPackage(@NotNull Project project, @NotNull GruntRunSettings settings) {
    // findFileByPath returns null when nothing is at the path, so the package lookup can receive a
    // null Gruntfile.
    VirtualFile gruntfile = LocalFileSystem.getInstance().findFileByPath(settings.getGruntfileSystemIndependentPath());
    // The interpreter reference is resolved anew on every call, so a changed interpreter takes
    // effect on the next check or run.
    return GruntUtil.getGruntPackage(project, settings.getInterpreterRef().resolve(project), gruntfile);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    checkRunSettings(getProject(), myRunSettings);
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    // The base class reads its own attributes first. The settings are then rebuilt as a whole from
    // the element.
    super.readExternal(element);
    // Missing text values become empty strings through notNullize. The interpreter reference is
    // built from the raw value, and tasks come from repeated child elements.
    myRunSettings = new GruntRunSettings.Builder()
      .setGruntfilePath(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_GRUNTFILE)))
      .setInterpreterRef(NodeJsInterpreterRef.create(JsTestConfigurationUtil.readValue(element, TAG_NODE_INTERPRETER)))
      .setNodeOptions(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_NODE_OPTIONS)))
      .setEnvData(EnvironmentVariablesData.readExternal(element))
      .setTasks(JDOMExternalizerUtil.getChildrenValueAttributes(element, TAG_TASK))
      .setArguments(StringUtil.notNullize(JsTestConfigurationUtil.readValue(element, TAG_ARGUMENTS)))
      .build();
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    // Writes the tags that readExternal reads, with the Gruntfile in system-independent form and
    // the interpreter saved by its reference name.
    JsTestConfigurationUtil.writeValue(element, TAG_GRUNTFILE, myRunSettings.getGruntfileSystemIndependentPath());
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_INTERPRETER, myRunSettings.getInterpreterRef().getReferenceName());
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_OPTIONS, myRunSettings.getNodeOptions());
    // EnvironmentVariablesData writes and reads its own part of the element, not under a tag of
    // this class.
    myRunSettings.getEnvData().writeExternal(element);
    JDOMExternalizerUtil.addChildrenWithValueAttribute(element, TAG_TASK, myRunSettings.getTasks());
    JsTestConfigurationUtil.writeValue(element, TAG_ARGUMENTS, myRunSettings.getArguments());
  }

  @Override
  public @NotNull SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new GruntRunConfigurationEditor(getProject());
  }

  @Override
  public @NotNull RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    // The package is resolved again for each run and handed to the state together with the current
    // settings.
    return new GruntRunProfileState(environment, myRunSettings, getGruntPackage(getProject(), myRunSettings));
  }
}
