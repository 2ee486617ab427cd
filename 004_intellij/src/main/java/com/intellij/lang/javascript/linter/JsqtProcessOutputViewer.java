/*
 * Shows a process's output in a tab of the Run tool window, whether the process has finished or is
 * still running. show builds a descriptor with the default run executor and passes it to the
 * RunContentManager. createDescriptor makes a console, adds a Node stack-trace filter when a
 * command line is known, and attaches the console to a process that is still live. It then prints
 * the command line and the captured output, and places the console beside a vertical toolbar. The
 * toolbar's action group is filled in two passes, because the close action needs the descriptor,
 * and the descriptor needs the panel that already holds the toolbar.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.ui.actions.CloseAction;
import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsqtProcessOutputViewer {

  /**
   * The constructor is private, so the class is used only through its static show.
   */
  private JsqtProcessOutputViewer() { }

  public static void show(@NotNull Project project,
                          @NotNull @NlsContexts.TabTitle String title,
                          @Nullable Icon icon,
                          @Nullable GeneralCommandLine commandLine,
                          @Nullable ProcessHandler processHandler,
                          @NotNull ProcessOutput output) {
    RunContentManager contentManager = RunContentManager.getInstance(project);
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    RunContentDescriptor descriptor = createDescriptor(project, title, icon, commandLine, processHandler, output, executor);
    contentManager.showRunContent(executor, descriptor);
  }

  private static @NotNull RunContentDescriptor createDescriptor(@NotNull Project project,
                                                                @NotNull @NlsContexts.TabTitle String title,
                                                                @Nullable Icon icon,
                                                                @Nullable GeneralCommandLine commandLine,
                                                                @Nullable ProcessHandler processHandler,
                                                                @NotNull ProcessOutput output,
                                                                @NotNull Executor executor) {
    TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
    if (commandLine != null) {
      // The Node stack-trace filter receives the command's working directory, so it is added only
      // when a command line is given.
      consoleBuilder.filters(new NodeStackTraceFilter(project, commandLine.getWorkingDirectory()));
    }
    ConsoleView console = consoleBuilder.getConsole();
    // Attaching only to a process that is still running lets its later output stream into the
    // console and its end be reported by ProcessTerminatedListener. A terminated handler is never
    // attached.
    if (processHandler != null && !processHandler.isProcessTerminated()) {
      console.attachToProcess(processHandler);
      ProcessTerminatedListener.attach(processHandler);
    }
    // The already captured output is printed after attaching, so it appears ahead of any later
    // streamed output.
    fillContents(console, commandLine, processHandler, output);
    @NotNull DefaultActionGroup actions = new DefaultActionGroup();
    // The Stop action is looked up by id and is left out if it is not registered.
    AnAction stopAction = ActionManager.getInstance().getAction("Stop");
    if (stopAction != null) {
      actions.add(stopAction);
    }
    JPanel panel = createPanel(console, actions);
    RunContentDescriptor descriptor = new RunContentDescriptor(console, processHandler, panel, title, icon);
    // These actions are added after the descriptor exists. The group already backs the toolbar, so
    // the final order is Stop, then the console's own actions, then Close.
    actions.addAll(console.createConsoleActions());
    actions.add(new CloseAction(executor, descriptor, project));
    return descriptor;
  }

  private static void fillContents(@NotNull ConsoleView console,
                                   @Nullable GeneralCommandLine commandLine,
                                   @Nullable ProcessHandler processHandler,
                                   @NotNull ProcessOutput output) {
    if (commandLine != null) {
      console.print(commandLine.getCommandLineString(), ConsoleViewContentType.SYSTEM_OUTPUT);
      console.print("\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }

    String stdout = output.getStdout();
    String stderr = output.getStderr();
    console.print(stdout, ConsoleViewContentType.NORMAL_OUTPUT);
    // A newline goes between stdout and stderr only when both are non-empty and stdout lacks a
    // trailing newline. For example, "ok" and "fail" print as "ok\nfail", while "ok\n" is not
    // given a second newline.
    if (!stdout.isEmpty() && !stderr.isEmpty() && !stdout.endsWith("\n")) {
      console.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
    }
    console.print(stderr, ConsoleViewContentType.ERROR_OUTPUT);

    // The exit-code line is printed only when no live process is attached. Otherwise the listener
    // attached above reports the termination.
    if (processHandler == null || processHandler.isProcessTerminated()) {
      console.print("\nProcess finished with exit code " + output.getExitCode() + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
  }

  private static @NotNull JPanel createPanel(@NotNull ConsoleView console, @NotNull DefaultActionGroup actions) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(console.getComponent(), BorderLayout.CENTER);
    // The false argument makes the toolbar vertical, which fits its WEST placement beside the
    // console.
    ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("JsqtProcessOutputViewer", actions, false);
    // Targeting the console component means the toolbar actions take their data context from the
    // console.
    actionToolbar.setTargetComponent(console.getComponent());
    panel.add(actionToolbar.getComponent(), BorderLayout.WEST);
    return panel;
  }
}
