/*
 * Prepares Node.js projects for command-line inspection. When preparing the environment, it
 * installs the first active downloadable Node.js interpreter, if there is one. For each project,
 * it runs "npm install" for every valid package.json that the context filter does not exclude.
 * Each install runs in the foreground and is awaited before the next one starts, with its output
 * forwarded to the context logger. Afterwards, the folder containing that package.json is
 * refreshed so the installed files become visible.
 */
package com.intellij.javascript.nodejs;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.ide.CommandLineInspectionProgressReporter;
import com.intellij.ide.CommandLineInspectionProjectConfigurator;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.download.NodeDownloadableInterpreterType;
import com.intellij.javascript.nodejs.interpreter.download.NodeJsDownloadService;
import com.intellij.javascript.nodejs.interpreter.download.NodeJsDownloadableInterpreter;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunProfileState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class NodeJsCommandLineInspectionProjectConfigurator implements CommandLineInspectionProjectConfigurator {
  @Override
  public @NotNull String getName() {
    return "nodejs";
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getDescription() {
    return JavaScriptBundle.message("js.commandline.configure.nodejs");
  }

  @Override
  public void configureEnvironment(@NotNull ConfiguratorContext context) {
    List<? extends NodeJsDownloadableInterpreter> interpreters = NodeDownloadableInterpreterType.getInstance().getInterpretersIfActive();
    if (!interpreters.isEmpty()) {
      // Only the first interpreter in the list is installed. If the list is empty, nothing
      // happens.
      NodeJsDownloadService.Handler.install(interpreters.get(0), null);
    }
  }

  @Override
  public void configureProject(@NotNull Project project, @NotNull ConfiguratorContext context) {
    CommandLineInspectionProgressReporter reporter = context.getLogger();
    Set<VirtualFile> packageJsons = PackageJsonFileManager.getInstance(project).getValidPackageJsonFiles();
    context.getLogger().reportMessage(1, "Detected " + packageJsons.size() + " package.json files under the project to install dependencies");
    // A double, so the division below is floating point. With an int, i / size would truncate to 0
    // for every file.
    double i = 0;
    ProgressIndicator indicator = context.getProgressIndicator();
    indicator.setIndeterminate(false);
    for (VirtualFile packageJson : packageJsons) {
      // The fraction is set before each file is processed and counts skipped files too. With 4
      // files it goes 0, 0.25, 0.5, 0.75. An empty set never enters the loop, so there is no
      // division by zero.
      indicator.setFraction(i++ / packageJsons.size());
      // A true result from the filter means the file is excluded.
      if (context.getVirtualFilesFilter().test(packageJson)) {
        reporter.reportMessage(2, "File " + packageJson + " is skipped");
        continue;
      }
      try {
        // The interpreter and npm package are looked up again for each file inside the try. Any
        // ExecutionException raised in this block is reported, and the loop continues with the
        // next file.
        NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(project)
          .getInterpreterRef().resolveNotNull(project);
        NodePackageRef npmPkgRef = NpmManager.getInstance(project).getPackageRef();
        NodeTargetRun run = new NodeTargetRun(interpreter, project, null, NodeTargetRunOptions.of(false));
        // Configures an npm install for this package.json's path, with no extra arguments and
        // default environment variables.
        NpmRunProfileState.configureCommandLine(run, "", npmPkgRef, packageJson.getPath(), NpmCommand.INSTALL, List.of(),
                                                "", EnvironmentVariablesData.DEFAULT, null);
        OSProcessHandler processHandler = run.startProcessEx().getProcessHandler();
        // The listener is attached before startNotify, so no npm output is missed before it is
        // forwarded.
        processHandler.addProcessListener(new ProcessListener() {
          @Override
          public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
            reporter.reportMessage(3, event.getText());
          }
        });
        processHandler.startNotify();
        // Blocks until npm exits, so installs run one after another, and the refresh below sees
        // the finished result.
        processHandler.waitFor();
        // Refreshes the package.json's folder synchronously and recursively, so files written by
        // npm become visible before the next step.
        packageJson.getParent().refresh(false, true);
      }
      catch (ExecutionException e) {
        reporter.reportMessage(1, "Error while running npm install: " + e.getMessage());
      }
    }
  }
}
