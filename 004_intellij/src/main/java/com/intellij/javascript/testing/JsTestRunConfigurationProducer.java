package com.intellij.javascript.testing;

import com.google.common.collect.ImmutableList;
import com.intellij.execution.actions.CompatibleRunConfigurationProducer;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsService;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsStructure;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base producer for JS test run configurations: holds the package names that identify the test
 * runner, plus the packages whose presence should stop this producer.
 */
@Deprecated(forRemoval = true)
public abstract class JsTestRunConfigurationProducer<T extends RunConfiguration> extends CompatibleRunConfigurationProducer<T> {
  private final NodePackageDescriptor myTestRunnerPackageDescriptor;
  private final NodePackageDescriptor myStopPackageDescriptor;

  protected JsTestRunConfigurationProducer(@NotNull List<String> testRunnerPackageNames) {
    // No stop packages, so nothing rules this producer out on that ground.
    this(testRunnerPackageNames, ImmutableList.of());
  }

  protected JsTestRunConfigurationProducer(@NotNull List<String> testRunnerPackageNames,
                                           @NotNull List<String> stopPackageNames) {
    this(new NodePackageDescriptor(testRunnerPackageNames), stopPackageNames);
  }

  protected JsTestRunConfigurationProducer(@NotNull NodePackageDescriptor testRunnerPackageDescriptor,
                                           @NotNull List<String> stopPackageNames) {
    this.myTestRunnerPackageDescriptor = testRunnerPackageDescriptor;
    // The stop list is wrapped in a descriptor of its own, in the same way as the runner package
    // names.
    this.myStopPackageDescriptor = new NodePackageDescriptor(stopPackageNames);
  }

  /**
   * Checks whether the context's original run configuration belongs to this producer's configuration type,
   * or else whether a test runner package and no stop package is available for the element.
   *
   * @param element the element the user has selected or is working with.
   * @param context represents state of environment user interacts with while trying to create or match existent
   *                run configuration.
   * @return true if the context's original run configuration has this producer's configuration type,
   * or if the element's file sees an installed test runner package and no installed stop package, otherwise false.
   */
  protected boolean isTestRunnerPackageAvailableFor(@NotNull PsiElement element, @NotNull ConfigurationContext context) {
    // The context's original configuration is looked up by this producer's own type; without one,
    // the packages installed for the element's file decide.
    RunConfiguration contextRunConfiguration = context.getOriginalConfiguration(getConfigurationType());
    if (contextRunConfiguration != null && contextRunConfiguration.getType().equals(getConfigurationType())) {
      return true;
    }
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    return file != null &&
           !myTestRunnerPackageDescriptor.findFirstDirectDependencyPackage(element.getProject(), null, file).isEmptyPath() &&
           myStopPackageDescriptor.findFirstDirectDependencyPackage(element.getProject(), null, file).isEmptyPath();
  }

  @NotNull
  NodePackageDescriptor getTestRunnerPackageDescriptor() {
    return myTestRunnerPackageDescriptor;
  }

  @NotNull
  NodePackageDescriptor getStopPackageDescriptor() {
    return myStopPackageDescriptor;
  }

  @Nullable
  public static VirtualFile guessWorkingDirectory(@NotNull Project project, @NotNull String contextFilePath) {
    String dirPath = PathUtil.getParentPath(contextFilePath);
    // A bare file name has no parent path, so the project directory is used instead.
    if (StringUtil.isEmptyOrSpaces(dirPath)) {
      return ProjectUtil.guessProjectDir(project);
    }
    VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(dirPath);
    // The directory may not be in the local file system (for example, deleted or never refreshed),
    // so the project directory is used as the fallback.
    if (dir == null) {
      return ProjectUtil.guessProjectDir(project);
    }

    Ref<VirtualFile> ref = Ref.create();
    // Returning false stops the upward walk at the nearest package.json, so the closest one wins
    // over any in enclosing folders.
    PackageJsonUtil.processUpPackageJsonFiles(project, dir, packageJson -> {
      ref.set(packageJson);
      return false;
    });
    VirtualFile packageJson = ref.get();
    VirtualFile result = packageJson != null ? packageJson.getParent() : null;
    // With no package.json above, the file's own directory serves as the working directory.
    return ObjectUtils.notNull(result, dir);
  }

  public static boolean hasTestScript(@NotNull Project project, @NotNull VirtualFile packageJson, @NotNull PackageJsonData data) {
    // This cheap check on the parsed top-level keys avoids fetching the scripts structure when
    // there is no "scripts" block.
    if (!data.getTopLevelProperties().contains("scripts")) {
      return false;
    }
    try {
      NpmScriptsStructure structure = NpmScriptsService.getInstance(project).fetchBuildfileStructure(packageJson);
      List<String> scripts = structure.getTaskNames();
      return scripts.contains("test");
    }
    catch (JsbtTaskFetchException ignore) {
    }
    return false;
  }
}
