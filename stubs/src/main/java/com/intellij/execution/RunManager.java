// Stand-in for the host platform: the project's run configurations and their templates.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

public class RunManager {
  private static final RunManager INSTANCE = new RunManager();

  private static final java.util.Map<Project, RunManager> INSTANCES = new java.util.WeakHashMap<>();
  private final java.util.List<RunnerAndConfigurationSettings> mySettings = new java.util.concurrent.CopyOnWriteArrayList<>();
  private Project myProject;
  private RunnerAndConfigurationSettings mySelected;

  public static RunManager getInstance(Project project) {
    if (project == null) return INSTANCE;
    synchronized (INSTANCES) {
      return INSTANCES.computeIfAbsent(project, p -> {
        RunManager manager = new RunManager();
        manager.myProject = p;
        return manager;
      });
    }
  }

  public java.util.List<RunConfiguration> getAllConfigurationsList() {
    return mySettings.stream().map(RunnerAndConfigurationSettings::getConfiguration).toList();
  }

  public RunnerAndConfigurationSettings findSettings(RunConfiguration configuration) {
    return mySettings.stream().filter(s -> s.getConfiguration() == configuration).findFirst().orElse(null);
  }

  public RunnerAndConfigurationSettings getSelectedConfiguration() { return mySelected; }

  /** Keeps [settings] and tells the project's listeners. */
  public void addConfiguration(RunnerAndConfigurationSettings settings) {
    mySettings.add(settings);
    if (myProject != null) myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationAdded(settings);
  }

  public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
    mySelected = settings;
    if (myProject != null) myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationSelected(settings);
  }

  private final java.util.Map<com.intellij.execution.configurations.ConfigurationFactory, RunnerAndConfigurationSettings> myTemplates =
    new java.util.concurrent.ConcurrentHashMap<>();

  /** The template configuration of [factory], made by it on first use; new configurations of the factory start from it. */
  public RunnerAndConfigurationSettings getConfigurationTemplate(com.intellij.execution.configurations.ConfigurationFactory factory) {
    return myTemplates.computeIfAbsent(factory, f -> {
      RunConfiguration configuration = f.createTemplateConfiguration(myProject);
      return () -> configuration;
    });
  }

  /** A new configuration of [type]'s first factory, copied from its template and named [name]; it is not kept yet. */
  public RunnerAndConfigurationSettings createConfiguration(String name, com.intellij.execution.configurations.ConfigurationType type) {
    RunConfiguration template = getConfigurationTemplate(type.getConfigurationFactories()[0]).getConfiguration();
    com.intellij.execution.configurations.RunConfigurationBase<?> configuration =
      ((com.intellij.execution.configurations.RunConfigurationBase<?>)template).clone();
    configuration.setName(name);
    return () -> configuration;
  }

  /** Adds " (2)", " (3)", ... to the name of [settings] while a kept configuration has that name. */
  public void setUniqueNameIfNeeded(RunnerAndConfigurationSettings settings) {
    com.intellij.execution.configurations.RunConfigurationBase<?> configuration =
      (com.intellij.execution.configurations.RunConfigurationBase<?>)settings.getConfiguration();
    String base = configuration.getName();
    for (int i = 2; getAllConfigurationsList().stream().anyMatch(c -> c != configuration && configuration.getName().equals(c.getName())); i++) {
      configuration.setName(base + " (" + i + ")");
    }
  }

  /** No configuration is reported as a template here. */
  public boolean isTemplate(RunConfiguration configuration) {
    return false;
  }
}
