/*
 * Prepares a GeneralCommandLine to run Node.js for a given interpreter. A static factory picks the
 * local or WSL implementation by interpreter type and rejects anything else. The Options-taking
 * configure can first rewrite the parameters to go through yarn's "node" command. It does this
 * when Yarn Plug'n'Play files or required PnP packages exist and the project's package manager is
 * yarn-like, then hands off to the subclass's configure. A user-data flag on the command line
 * records whether its executable path has been set.
 */
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpNodePackage;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class NodeCommandLineConfigurator {

  /**
   * Boolean flag stored on the command line itself; only markExePathAsSet writes it.
   */
  private static final Key<Boolean> EXE_PATH_SET = Key.create("exe path set");

  public abstract void configure(@NotNull GeneralCommandLine commandLine) throws ExecutionException;

  public void configure(@NotNull GeneralCommandLine commandLine, @NotNull Options options) throws ExecutionException {
    // Skipped when isWithYarnRun reports the command line already goes through yarn, so the
    // wrapping is not stacked twice.
    if (!YarnPnpNodePackage.isWithYarnRun(commandLine) && options.shouldWrapWithYarnNodeCommand()) {
      NpmManager npmManager = NpmManager.getInstance(options.myProject);
      if (NpmUtil.isYarnAlikePackageRef(npmManager.getPackageRef())) {
        NodePackage yarnPkg = npmManager.getPackage(getInterpreter());
        if (yarnPkg != null) {
          // After both inserts the parameters read [yarn CLI script, "node", original
          // parameters...]. Index 1 depends on the script having been inserted at 0 first.
          commandLine.getParametersList().addAt(0, NpmUtil.getValidNpmCliJsFilePath(yarnPkg, getInterpreter()));
          commandLine.getParametersList().addAt(1, "node");
          // The interpreter's directory goes at the front of PATH, so the "node" that yarn
          // launches resolves to this interpreter.
          NodeCommandLineUtil.prependNodeDirToPATH(commandLine, getInterpreter());
        }
      }
    }
    // Always runs, wrapped or not, so the subclass sees the final parameter list.
    configure(commandLine);
  }

  public abstract String convertLocalPathToRemote(@NotNull String localFilePath);

  protected abstract @NotNull NodeJsInterpreter getInterpreter();

  public static @NotNull NodeCommandLineConfigurator find(@NotNull NodeJsInterpreterRef interpreterRef,
                                                          @NotNull Project project)
    throws ExecutionException {
    // An unresolvable reference becomes an ExecutionException naming the reference, not a null
    // result.
    final NodeJsInterpreter interpreter = interpreterRef.resolve(project);
    if (interpreter == null) {
      throw new ExecutionException(JavaScriptBundle.message("node.interpreter.unresolved_reference.error.message", interpreterRef.getReferenceName()));
    }
    return find(interpreter);
  }

  @NotNull
  public static NodeCommandLineConfigurator find(@NotNull NodeJsInterpreter interpreter) throws ExecutionException {
    if (interpreter instanceof NodeJsLocalInterpreter) {
      NodeJsLocalInterpreter localInterpreter = (NodeJsLocalInterpreter)interpreter;
      // An invalid local interpreter is reported with its system-dependent path rather than passed
      // on.
      if (localInterpreter.isValid()) {
        return new NodeLocalCommandLineConfigurator(localInterpreter);
      }
      else {
        String pathToNode = localInterpreter.getInterpreterSystemDependentPath();
        throw new ExecutionException(JavaScriptBundle.message("node.interpreter.invalid_interpreter.error.message", pathToNode));
      }
    }
    else if (interpreter instanceof WslNodeInterpreter) {
      return new WslCommandLineConfigurator((WslNodeInterpreter)interpreter);
    }
    else {
      throw new ExecutionException(JavaScriptBundle.message("node.interpreter.no_local_interpreter.error.message"));
    }
  }

  public static @NotNull Options defaultOptions(@NotNull Project project) {
    return new Options(project);
  }

  public static @NotNull Options emptyOptions(@NotNull Project project) {
    // Same options, but yarn wrapping is forced off, so required packages added later have no
    // effect on configure.
    return new Options(project) {
      @Override
      protected boolean shouldWrapWithYarnNodeCommand() {
        return false;
      }
    };
  }

  public static void markExePathAsSet(@NotNull GeneralCommandLine commandLine) {
    commandLine.putUserData(EXE_PATH_SET, Boolean.TRUE);
  }

  public static boolean isExePathSet(@NotNull GeneralCommandLine commandLine) {
    return Boolean.TRUE.equals(commandLine.getUserData(EXE_PATH_SET));
  }

  public static class Options {
    private final Project myProject;
    private final List<YarnPnpNodePackage> myRequiredNodePackages = new ArrayList<>();

    private Options(@NotNull Project project) {
      myProject = project;
    }

    /**
     * Returns false early when no PnP package was required and the project has no PnP files.
     * Otherwise the answer is whether the project's package-manager reference is yarn-like.
     */
    protected boolean shouldWrapWithYarnNodeCommand() throws ExecutionException {
      if (myRequiredNodePackages.isEmpty() && YarnPnpManager.getInstance(myProject).getPnpFiles().isEmpty()) {
        return false;
      }

      NodePackageRef projectNpmPackageRef = NpmManager.getInstance(myProject).getPackageRef();
      boolean yarnAlike = NpmUtil.isYarnAlikePackageRef(projectNpmPackageRef);
      // Only the first required package is passed to requireYarnPackageManager; it is called with
      // the yarnAlike flag before the result is returned, and may throw ExecutionException.
      YarnPnpNodePackage yarnPnpNodePackage = ContainerUtil.getFirstItem(myRequiredNodePackages);
      if (yarnPnpNodePackage != null) {
        yarnPnpNodePackage.requireYarnPackageManager(myProject, yarnAlike, false);
      }
      return yarnAlike;
    }

    public @NotNull Options withRequiredNodePackage(@NotNull NodePackage requiredNodePackage) {
      // Packages that are not Yarn PnP packages are silently ignored; the same instance is
      // returned for chaining.
      if (requiredNodePackage instanceof YarnPnpNodePackage) {
        myRequiredNodePackages.add((YarnPnpNodePackage)requiredNodePackage);
      }
      return this;
    }
  }
}
