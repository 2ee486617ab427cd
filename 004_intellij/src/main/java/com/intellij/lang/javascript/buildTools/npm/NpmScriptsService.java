/*
 * Plugs npm into the generic build-tool framework. PackageJsonBuildFileManager detects the build
 * files and caches their scripts, NpmScriptsUtil lists a file's scripts, and the task tree view
 * and run configurations are created here. A set of tasks taken from the tree goes to
 * createRunConfiguration, which builds an npm run configuration that runs those scripts. The
 * nested application service is the framework's entry point and hands out this per-project
 * service.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmConfigurationType;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunConfiguration;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunConfigurationProducer;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunSettings;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import icons.JavaScriptLanguageIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * npm as a build tool of a project: its build files are the package.json files, its tasks their scripts.
 */
@Service(Service.Level.PROJECT)
public final class NpmScriptsService extends JsbtService {
  public NpmScriptsService(@NotNull Project project) {
    super(project);
  }

  public static @NotNull NpmScriptsService getInstance(@NotNull Project project) {
    return project.getService(NpmScriptsService.class);
  }

  /**
   * Copies the manager's collection, which already reflects files added or removed by hand, into a
   * new ArrayList, so the caller gets its own list to change.
   */
  public @NotNull List<VirtualFile> detectAllBuildfiles() {
    return new ArrayList<>(PackageJsonBuildFileManager.getInstance(myProject).getBuildfiles());
  }

  /**
   * Lists the scripts afresh at each call, with no cache, and passes on the JsbtTaskFetchException
   * of a failed listing; getFileManager().getCachedStructure gives the cached form, which returns
   * null on failure.
   */
  public @NotNull NpmScriptsStructure fetchBuildfileStructure(@NotNull VirtualFile packageJson) throws JsbtTaskFetchException {
    return NpmScriptsUtil.listTasks(myProject, packageJson);
  }

  /**
   * Whether a configuration runs what {@code runSettings} would: the same command, in the same package.json, with the
   * same scripts in any order.
   */
  public boolean isConfigurationMatched(@NotNull NpmRunConfiguration configuration, @NotNull NpmRunSettings runSettings) {
    NpmRunSettings settings = configuration.getRunSettings();
    // Arguments, interpreter, node options, package manager and environment are not compared, so
    // two configurations that differ only in those match. Script names are compared without regard
    // to order, e.g. [build, test] matches [test, build].
    return settings.getCommand() == runSettings.getCommand() &&
           settings.getPackageJsonSystemIndependentPath().equals(runSettings.getPackageJsonSystemIndependentPath()) &&
           JsbtUtil.equalsOrderless(settings.getScriptNames(), runSettings.getScriptNames());
  }

  @Override
  public @NotNull JsbtFileStructure createEmptyFileStructure(@NotNull VirtualFile buildfile) {
    return new NpmScriptsStructure(buildfile);
  }

  @Override
  public @NotNull JsbtTaskTreeView createTaskTreeView(@Nullable String layoutPlace) {
    return new NpmTaskTreeView(this, myProject, layoutPlace);
  }

  @Override
  public boolean isBuildfile(@NotNull VirtualFile file) {
    return PackageJsonCommonUtil.isPackageJsonFile(file);
  }

  @Override
  public @Nullable VirtualFile findBuildfileInDirectory(@NotNull VirtualFile directory) {
    // A child named package.json that is a directory gives null, since isBuildfile rejects
    // directories.
    VirtualFile packageJson = directory.findChild(PackageJsonUtil.FILE_NAME);
    return packageJson != null && isBuildfile(packageJson) ? packageJson : null;
  }

  @Override
  public @NotNull JsbtFileManager getFileManager() {
    return PackageJsonBuildFileManager.getInstance(myProject);
  }

  @Override
  public @NotNull RunConfiguration createRunConfiguration(@NotNull JsbtTaskSet taskSet) {
    // Created with no name, then filled from settings built for the task set: the package.json
    // path, the run-script command, and the set's task names and arguments. Interpreter, node
    // options, package manager and environment keep the builder's defaults.
    NpmRunConfiguration configuration = new NpmRunConfiguration(myProject, NpmConfigurationType.getInstance(), null);
    NpmRunConfigurationProducer.setupConfigurationFromSettings(configuration, NpmRunSettings.builder()
      .setPackageJsonPath(taskSet.getStructure().getBuildfile().getPath())
      .setCommand(NpmCommand.RUN_SCRIPT)
      .setScriptNames(taskSet.getTaskNames())
      .setArguments(taskSet.getArguments())
      .build());
    return configuration;
  }

  /**
   * npm as a build tool of the application; its per-project part is {@link NpmScriptsService}.
   */
  public static final class NpmScriptsApplicationService extends JsbtApplicationService {
    /**
     * Found by class among the registered extensions of the framework's extension point.
     */
    public static @NotNull NpmScriptsApplicationService getInstance() {
      return EP_NAME.findExtension(NpmScriptsApplicationService.class);
    }

    @Override
    public @NotNull JsbtService getProjectService(@NotNull Project project) {
      return NpmScriptsService.getInstance(project);
    }

    @Override
    public @NotNull String getName() {
      return "npm";
    }

    @Override
    public @NotNull Icon getIcon() {
      return JavaScriptLanguageIcons.BuildTools.Npm.Npm_16;
    }

    @Override
    public @NotNull String getBuildfileCommonName() {
      return "package.json";
    }
  }
}
