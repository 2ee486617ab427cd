/*
 * Starts Grunt tasks under a Node.js interpreter and sets up the console for the run. executeSync
 * resolves the interpreter and hands a fresh command line to NodeCommandLineUtil.
 * configureCommandLine fills in the working directory, environment, node options, the grunt-cli
 * entry point, the gruntfile, the user arguments and the tasks. executeSync then starts the
 * process and attaches beep and termination support, an optional watch-task listener and a
 * filtered console. Finally it folds the echoed command line into a short "grunt …" form once the
 * process start has been notified.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.NodeConsoleAdditionalFilter;
import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.javascript.nodejs.debug.NodeCommandLineOwner;
import com.intellij.javascript.nodejs.debug.NodeLocalDebuggableRunProfileStateSync;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpNodePackage;
import com.intellij.lang.javascript.buildTools.TypeScriptErrorConsoleFilter;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.grunt.GruntCoreTask;
import com.intellij.lang.javascript.buildTools.grunt.GruntTargetTask;
import com.intellij.lang.javascript.buildTools.grunt.GruntTask;
import com.intellij.lang.javascript.buildTools.grunt.GruntTaskStructureUtil;
import com.intellij.lang.javascript.buildTools.grunt.GruntfileManager;
import com.intellij.lang.javascript.buildTools.grunt.GruntfileStructure;
import com.intellij.lang.javascript.buildTools.grunt.execution.GruntWatchTaskListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.CatchingConsumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.execution.ParametersListUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.io.LocalFileFinder;

public class GruntRunProfileState extends NodeLocalDebuggableRunProfileStateSync implements NodeCommandLineOwner {
  /**
   * Matched as a substring against core task names in the gruntfile structure, and as an exact
   * name or a "watch:" prefix when that structure gives no answer.
   */
  private static final String WATCH_TASK_NAME = "watch";
  private final ExecutionEnvironment myEnvironment;
  private final GruntRunSettings myRunSettings;
  private final GruntNonSharedSettings myNonSharedSettings;

  public GruntRunProfileState(@NotNull ExecutionEnvironment environment,
                              @NotNull GruntRunSettings runSettings,
                              @NotNull GruntNonSharedSettings nonSharedSettings) {
    myEnvironment = environment;
    myRunSettings = runSettings;
    myNonSharedSettings = nonSharedSettings;
  }

  @Override
  protected @NotNull ExecutionResult executeSync(@Nullable CommandLineDebugConfigurator configurator) throws ExecutionException {
    NodeJsInterpreter interpreter = myRunSettings.getInterpreterRef().resolveNotNull(myEnvironment.getProject());
    GeneralCommandLine commandLine = NodeCommandLineUtil.createCommandLine();

    // The lambda ignores the debug mode, so the same Grunt parameters are added whether or not a
    // configurator, which may be null, is supplied.
    NodeCommandLineUtil.configureCommandLine(commandLine, configurator, interpreter,
                                             debugMode -> configureCommandLine(commandLine, interpreter));

    ProcessHandler processHandler = NodeCommandLineUtil.createProcessHandler(commandLine, true);
    JsbtUtil.installBeepSupport(processHandler);
    ProcessTerminatedListener.attach(processHandler);
    // When the gruntfile structure is not cached, this returns before any listener exists, and the
    // listener may be added later from the fetch callback, possibly after the process has started.
    installWatchHandler(processHandler);

    // The working directory chosen in configureCommandLine, the gruntfile's parent, is passed on
    // so the console filters can resolve relative paths.
    ConsoleView console = createConsole(processHandler, commandLine.getWorkingDirectory());
    console.attachToProcess(processHandler);
    foldCommandLine(console, processHandler);

    return new DefaultExecutionResult(console, processHandler);
  }

  private void installWatchHandler(@NotNull ProcessHandler processHandler) {
    GruntfileManager gruntfileManager = GruntfileManager.getInstance(myEnvironment.getProject());
    // If the gruntfile can't be found locally, the watch lookup still runs with a null structure,
    // so only the name-based fallback in findWatchTaskNameFor applies.
    VirtualFile gruntfile = LocalFileFinder.findFile(FileUtil.toSystemDependentName(myRunSettings.getGruntfilePath()));
    if (gruntfile != null) {
      GruntfileStructure gruntfileStructure = gruntfileManager.getCachedStructure(gruntfile);
      if (gruntfileStructure != null) {
        installWatchHandler(myEnvironment.getProject(), processHandler, gruntfileStructure, myRunSettings.getTasks());
      }
      else {
        // A fetch failure is swallowed by the empty exception branch, which means no watch
        // listener is installed for this run.
        gruntfileManager.fetchGruntStructure(gruntfile, new CatchingConsumer<GruntfileStructure, JsbtTaskFetchException>() {
          @Override
          public void consume(JsbtTaskFetchException exception) {
          }

          @Override
          public void consume(GruntfileStructure structure) {
            installWatchHandler(myEnvironment.getProject(), processHandler, structure, myRunSettings.getTasks());
          }
        });
      }
    }
    else {
      installWatchHandler(myEnvironment.getProject(), processHandler, null, myRunSettings.getTasks());
    }
  }

  private static void installWatchHandler(@NotNull Project project,
                                          @NotNull final ProcessHandler processHandler,
                                          @Nullable GruntfileStructure gruntfileStructure,
                                          final @NotNull List<String> taskNames) {
    // Tasks are checked in the order given and the first one that yields a watch name wins, so at
    // most one listener is added. An empty task list adds none.
    for (String taskName : taskNames) {
      String watchTaskName = findWatchTaskNameFor(gruntfileStructure, taskName);
      if (watchTaskName != null) {
        processHandler.addProcessListener(new GruntWatchTaskListener(project, watchTaskName));
        return;
      }
    }
  }

  /**
   * With a structure, every task the requested task depends on is scanned. A core task whose name
   * contains "watch" returns its own name, for example "dev-watch". A target task whose core
   * task's name contains "watch" returns the target task's name. Matching is case-sensitive.
   */
  private static @Nullable String findWatchTaskNameFor(@Nullable GruntfileStructure structure, @NotNull String taskName) {
    if (structure != null) {
      GruntTask task = structure.findTaskByName(taskName);
      if (task != null) {
        Collection<GruntTask> dependentTasks = GruntTask.listAllDependentTasksFor(task);
        for (GruntTask dependentTask : dependentTasks) {
          if (dependentTask instanceof GruntCoreTask && dependentTask.getName().contains(WATCH_TASK_NAME)) {
            return dependentTask.getName();
          }
          else if (dependentTask instanceof GruntTargetTask) {
            GruntTargetTask dependentTargetTask = (GruntTargetTask)dependentTask;
            if (dependentTargetTask.getCoreTask().getName().contains(WATCH_TASK_NAME)) {
              return dependentTargetTask.getName();
            }
          }
        }
      }
    }

    // Fallback, reached when there is no structure, the task is unknown, or no dependency matched.
    // "watch" and "watch:css" are returned unchanged, while "watcher" and "build" give null.
    return taskName.equals(WATCH_TASK_NAME) || taskName.startsWith(WATCH_TASK_NAME + ":") ? taskName : null;
  }

  /**
   * The three filters are applied to the console output: Node stack traces, additional Node
   * console output, and TypeScript errors.
   */
  private @NotNull ConsoleView createConsole(@NotNull ProcessHandler processHandler, @Nullable Path cwd) {
    ConsoleView console = NodeCommandLineUtil.createConsole(processHandler, myEnvironment.getProject(), false);
    console.addMessageFilter(new NodeStackTraceFilter(myEnvironment.getProject(), cwd));
    console.addMessageFilter(new NodeConsoleAdditionalFilter(myEnvironment.getProject(), cwd));
    console.addMessageFilter(new TypeScriptErrorConsoleFilter(myEnvironment.getProject(), cwd));
    return console;
  }

  private void configureCommandLine(@NotNull GeneralCommandLine commandLine,
                                    @NotNull NodeJsInterpreter interpreter) throws ExecutionException {

    // Process output is decoded as UTF-8 regardless of the platform default charset.
    commandLine.withCharset(StandardCharsets.UTF_8);
    // The gruntfile path is expected to have a parent directory. That directory, made absolute, is
    // the process working directory.
    Path workingDirectory = Path.of(myRunSettings.getGruntfilePath()).getParent();
    commandLine.withWorkingDirectory(workingDirectory.toAbsolutePath());
    myRunSettings.getEnvData().configureCommandLine(commandLine, true);

    // Node options are added before the grunt-cli script, so Node itself receives them rather than
    // Grunt. A blank value is trimmed first.
    commandLine.addParameters(ParametersListUtil.parse(myRunSettings.getNodeOptions().trim()));

    // A Yarn Plug'n'Play grunt-cli package is launched through yarn's run mechanism. Any other
    // package contributes its main file path as the script to execute.
    if (myNonSharedSettings.getGruntCliPackage() instanceof YarnPnpNodePackage) {
      ((YarnPnpNodePackage)myNonSharedSettings.getGruntCliPackage())
        .addYarnRunToCommandLine(commandLine, myEnvironment.getProject(), interpreter, null);
    }
    else {
      commandLine.addParameter(GruntTaskStructureUtil.getGruntCliMainFilePath(myNonSharedSettings.getGruntCliPackage()));
    }

    // The gruntfile is passed explicitly, so Grunt does not search for one from the working
    // directory.
    commandLine.addParameter("--gruntfile");
    commandLine.addParameter(FileUtil.toSystemDependentName(myRunSettings.getGruntfilePath()));

    // User arguments follow the gruntfile option and precede the task names. A blank string adds
    // nothing.
    String arguments = myRunSettings.getArguments().trim();
    if (StringUtil.isNotEmpty(arguments)) {
      commandLine.addParameters(ParametersList.parse(arguments));
    }

    commandLine.addParameters(myRunSettings.getTasks());
  }

  @Override
  public void foldCommandLine(@NotNull ConsoleView consoleView, @NotNull final ProcessHandler processHandler) {
    // Only OS process handlers expose the logged command line, so other handlers leave the console
    // text unfolded.
    BaseOSProcessHandler osProcessHandler = ObjectUtils.tryCast(processHandler, BaseOSProcessHandler.class);
    if (osProcessHandler != null) {
      // The folded text leaves out node options, the script path and the gruntfile. For example,
      // arguments "--verbose" with tasks build and watch give "grunt --verbose build watch".
      List<String> args = new SmartList<>("grunt");
      String arguments = myRunSettings.getArguments().trim();
      if (StringUtil.isNotEmpty(arguments)) {
        args.addAll(ParametersListUtil.parse(arguments));
      }
      args.addAll(myRunSettings.getTasks());

      doFoldCommandLine(consoleView, osProcessHandler, ParametersListUtil.join(args));
    }
  }

  private static void doFoldCommandLine(final @NotNull ConsoleView consoleView,
                                        final @NotNull BaseOSProcessHandler processHandler,
                                        final @NotNull String foldedCommandLineText) {
    // With no logged command line there is nothing to match, so no folding happens.
    final String commandLine = processHandler.getCommandLineForLog();
    if (commandLine != null) {
      // Folding matches the command line at offset 0 of the console. If start was already notified
      // it is done immediately; otherwise it waits for the start event.
      if (processHandler.isStartNotified()) {
        JsbtUtil.foldMatchingTextAtOffset(consoleView, 0, commandLine, foldedCommandLineText);
      }
      else {
        processHandler.addProcessListener(new ProcessListener() {
          @Override
          public void startNotified(@NotNull ProcessEvent event) {
            // The listener removes itself, so the fold is applied only on the first start
            // notification.
            processHandler.removeProcessListener(this);
            JsbtUtil.foldMatchingTextAtOffset(consoleView, 0, commandLine, foldedCommandLineText);
          }
        });
      }
    }
  }
}
