/*
 * Supplies the environment variables visible to Node.js code in a project, for a given context
 * file. Entries from env files that DotEnvFileManager finds for the file come first, then
 * variables from run configurations that expose an environment map, then the system environment,
 * keeping only the first entry for each name. The run-configuration and system part is built
 * lazily and cached in a volatile field. A message-bus listener rebuilds that cache when a run
 * configuration is added, changed, removed or selected, then schedules a drop of PSI caches.
 */
package com.intellij.javascript.nodejs.env;

import com.intellij.execution.CommonProgramRunConfigurationParameters;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunManagerListener;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.impl.RunDialog;
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiManager;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.containers.CollectionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeEnvironmentVariablesProvider implements Disposable {

  @NotNull private final Project myProject;
  @NotNull private final DotEnvFileManager myDotEnvManager;

  /**
   * Cached merge of run-configuration and system variables, null until first read; volatile so a
   * list written by the listener is seen by readers on other threads.
   */
  @Nullable private volatile List<NodeEnvironmentEntry> myEnvironment;

  public NodeEnvironmentVariablesProvider(@NotNull Project project) {
    myProject = project;
    myDotEnvManager = DotEnvFileManager.getInstance(myProject);
    // connect(this) ties the subscription to this service's disposal. Only selection events pass
    // true, so the newly selected settings are put first instead of asking RunManager.
    project.getMessageBus().connect(this).subscribe(RunManagerListener.TOPIC, new RunManagerListener() {
      @Override
      public void runConfigurationAdded(@NotNull RunnerAndConfigurationSettings settings) {
        onRunConfigurationChanged(new ChangeEvent(settings, false));
      }

      @Override
      public void runConfigurationChanged(@NotNull RunnerAndConfigurationSettings settings) {
        onRunConfigurationChanged(new ChangeEvent(settings, false));
      }

      @Override
      public void runConfigurationRemoved(@NotNull RunnerAndConfigurationSettings settings) {
        onRunConfigurationChanged(new ChangeEvent(settings, false));
      }

      @Override
      public void runConfigurationSelected(@Nullable RunnerAndConfigurationSettings settings) {
        onRunConfigurationChanged(new ChangeEvent(settings, true));
      }
    });
  }

  /**
   * Returns early when the settings are null or the configuration has no environment map, so such
   * events neither rebuild the cache nor drop PSI caches.
   */
  private void onRunConfigurationChanged(@NotNull ChangeEvent event) {
    RunnerAndConfigurationSettings changed = event.getSource();
    if (changed == null || getEnvironment(changed.getConfiguration()) == null) {
      return;
    }
    myEnvironment = collectCommonEnvironment(event);
    invalidateIndexingHandlerCache();
  }

  @NotNull
  public List<NodeEnvironmentEntry> getEnvironment(@Nullable VirtualFile contextFile) {
    List<DotEnvFileManager.EnvFileData> envFileDataList = myDotEnvManager.findEnvs(contextFile);
    List<NodeEnvironmentEntry> staticEnvs = getEnvironment();
    if (envFileDataList.isEmpty()) {
      return staticEnvs;
    }

    EnvMerger envMerger = new EnvMerger();
    for (DotEnvFileManager.EnvFileData envFileData : envFileDataList) {
      envMerger.addEnvsIfAbsent(envFileData.getEnvEntries());
    }
    envMerger.addEnvsIfAbsent(staticEnvs);
    return envMerger.myOrderedEnvs;
  }

  @NotNull
  private List<NodeEnvironmentEntry> getEnvironment() {
    // Concurrent first calls may each compute the list; the last assignment stays cached.
    return myEnvironment != null ? myEnvironment : (myEnvironment = collectCommonEnvironment(null));
  }

  /**
   * Configurations are walked with the selected one first and the system environment added last,
   * so a run configuration value hides a process variable of the same name.
   */
  private @NotNull List<NodeEnvironmentEntry> collectCommonEnvironment(@Nullable ChangeEvent event) {
    EnvMerger envMerger = new EnvMerger();
    for (RunConfiguration configuration : getConfigurations(event)) {
      Map<String, String> environment = getEnvironment(configuration);
      if (environment != null) {
        envMerger.addEnvsIfAbsent(DotEnvFileManager.convert(null, environment));
      }
    }
    envMerger.addEnvsIfAbsent(DotEnvFileManager.convert(null, EnvironmentUtil.getEnvironmentMap()));
    return envMerger.myOrderedEnvs;
  }

  private void invalidateIndexingHandlerCache() {
    // The cache drop runs later on the write thread and is skipped once the project is disposed,
    // so PSI results computed from the old variables are discarded.
    ApplicationManager.getApplication().invokeLaterOnWriteThread(
      () -> PsiManager.getInstance(myProject).dropPsiCaches(),
      ModalityState.defaultModalityState(),
      myProject.getDisposed()
    );
  }

  @NotNull
  private List<RunConfiguration> getConfigurations(@Nullable ChangeEvent event) {
    RunManager runManager = RunManager.getInstance(myProject);
    RunnerAndConfigurationSettings selected = ChangeEvent.getSelected(event, runManager);
    RunConfiguration selectedConfiguration = selected != null ? selected.getConfiguration() : null;
    List<RunConfiguration> configurations = new ArrayList<>(runManager.getAllConfigurationsList());
    // the selected configuration goes first so its variables take precedence
    if (selectedConfiguration != null) {
      configurations.remove(selectedConfiguration);
      configurations.add(0, selectedConfiguration);
    }
    return configurations;
  }

  @Nullable
  public Navigatable getNavigatable(@NotNull String envVarName, @Nullable VirtualFile contextFile) {
    return contextFile != null ? myDotEnvManager.getNavigatable(envVarName, contextFile) : null;
  }

  /**
   * With a context file this always returns true, even when no definition is found. Without one,
   * it opens the edit dialog for each configuration defining the name, in turn, until a dialog
   * returns true. It returns false if none does.
   */
  public boolean navigate(@NotNull String envVarName, @Nullable VirtualFile contextFile) {
    if (contextFile != null) {
      Navigatable navigatable = getNavigatable(envVarName, contextFile);
      if (navigatable != null) {
        navigatable.navigate(true);
      }
      return true;
    }
    RunManager runManager = RunManager.getInstance(myProject);
    for (RunConfiguration configuration : runManager.getAllConfigurationsList()) {
      Map<String, String> environment = getEnvironment(configuration);
      RunnerAndConfigurationSettings settings = runManager.findSettings(configuration);
      if (environment != null && environment.containsKey(envVarName) && settings != null) {
        if (RunDialog.editConfiguration(myProject, settings, JavaScriptBundle.message(
          "dialog.title.edit.run.debug.configuration", settings.getName()))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only these two configuration kinds expose an environment map; others give null, which callers
   * treat as having no variables.
   */
  private static @Nullable Map<String, String> getEnvironment(@NotNull RunConfiguration configuration) {
    if (configuration instanceof CommonProgramRunConfigurationParameters) {
      return ((CommonProgramRunConfigurationParameters)configuration).getEnvs();
    }
    else if (configuration instanceof AbstractNodeTargetRunProfile) {
      return ((AbstractNodeTargetRunProfile)configuration).getEnvData().getEnvs();
    }
    return null;
  }

  @Override
  public void dispose() {
  }

  public static @NotNull NodeEnvironmentVariablesProvider getInstance(@NotNull Project project) {
    return project.getService(NodeEnvironmentVariablesProvider.class);
  }

  private static final class EnvMerger {

    /**
     * On Windows names compare without case, so Path and PATH count as one variable and only the
     * first one added is kept.
     */
    private final Set<String> myEnvNames = SystemInfo.isWindows ? CollectionFactory.createCaseInsensitiveStringSet() : new HashSet<>();
    private final List<NodeEnvironmentEntry> myOrderedEnvs = new ArrayList<>();

    private void addEnvsIfAbsent(@NotNull List<NodeEnvironmentEntry> entries) {
      for (NodeEnvironmentEntry entry : entries) {
        // Set.add returns false for a name already seen, so the first source wins and entries stay
        // in order of first appearance.
        if (myEnvNames.add(entry.getEnvName())) {
          myOrderedEnvs.add(entry);
        }
      }
    }
  }

  private static final class ChangeEvent {

    @Nullable private final RunnerAndConfigurationSettings mySource;
    /**
     * True only for selection events.
     */
    private final boolean mySelectChanged;

    private ChangeEvent(@Nullable RunnerAndConfigurationSettings source, boolean selectChanged) {
      mySource = source;
      mySelectChanged = selectChanged;
    }

    private @Nullable RunnerAndConfigurationSettings getSource() {
      return mySource;
    }

    private static @Nullable RunnerAndConfigurationSettings getSelected(@Nullable ChangeEvent event, @NotNull RunManager runManager) {
      // For a selection event with null settings this returns null, so no configuration is moved
      // to the front.
      return event != null && event.mySelectChanged ? event.getSource() : runManager.getSelectedConfiguration();
    }
  }
}
