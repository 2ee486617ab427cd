/*
 * Shows a failed build-tool task listing as a tab in the Run tool window, and removes that tab
 * again. showError scans the open run descriptors for one the fail object reports as associated
 * with it. If it finds one, it brings that tab to the front. Otherwise it builds a console with a
 * side toolbar, prints the failure report into it, shows it, and only then associates the fail
 * with the new descriptor. hideError uses the same lookup to close the tab, so both entry points
 * depend on isAssociatedWith matching the descriptor linked in showError.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.ui.actions.CloseAction;
import com.intellij.javascript.nodejs.NodeConsoleAdditionalFilter;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.execution.ui.ConsoleViewContentType.ERROR_OUTPUT;
import static com.intellij.execution.ui.ConsoleViewContentType.NORMAL_OUTPUT;
import static com.intellij.execution.ui.ConsoleViewContentType.SYSTEM_OUTPUT;

public final class JsbtTaskListingFailUtil {
  private JsbtTaskListingFailUtil() {
  }

  public static void showError(final @NotNull Project project, final @NotNull JsbtTaskListFetchFail fetchFail) {
    RunContentManager contentManager = RunContentManager.getInstance(project);
    RunContentDescriptor descriptor = findDescriptor(contentManager, fetchFail);
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    if (descriptor != null) {
      contentManager.toFrontRunContent(executor, descriptor);
    } else {
      descriptor = createDescriptor(project, fetchFail, executor);
      contentManager.showRunContent(executor, descriptor);
      // The association is made after the tab is shown. Without it, findDescriptor would never
      // match this tab, and every later showError would open another tab for the same failure.
      fetchFail.associateWith(descriptor);
    }
  }

  public static void hideError(final @NotNull Project project, final @NotNull JsbtTaskFetchException e) {
    JsbtTaskListFetchFail fetchFail = e.getFetchFail();
    // Exceptions that carry no fetch fail never had a tab, so there is nothing to remove.
    if (fetchFail == null) {
      return;
    }
    RunContentManager contentManager = RunContentManager.getInstance(project);
    RunContentDescriptor descriptor = findDescriptor(contentManager, fetchFail);
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    // If the tab was never shown or the user already closed it, the lookup returns null and the
    // call does nothing.
    if (descriptor != null) {
      contentManager.removeRunContent(executor, descriptor);
    }
  }

  /**
   * Builds the console and its descriptor, hooks up a still-running process, and then prints the
   * static report. The report is printed after attaching, so live output from the process follows
   * it in the console.
   */
  private static @NotNull RunContentDescriptor createDescriptor(
    final @NotNull Project project,
    final @NotNull JsbtTaskListFetchFail fetchFail,
    final @NotNull Executor executor
  ) {
    ConsoleView consoleView = createConsoleView(project);
    ProcessHandler processHandler = fetchFail.getProcessHandler();
    RunContentDescriptor descriptor = createDescriptor(
      project, executor, consoleView, processHandler, fetchFail
    );
    // Only a running handler is attached. For a null or terminated handler, printFetchFail writes
    // the exit-code line itself instead.
    if (processHandler != null && !processHandler.isProcessTerminated()) {
      consoleView.attachToProcess(processHandler);
      // printFetchFail skips its own exit-code line while the process runs, leaving the end of the
      // run to be reported through this listener.
      ProcessTerminatedListener.attach(processHandler);
    }

    printFetchFail(project, consoleView, fetchFail);

    return descriptor;
  }

  private static @NotNull RunContentDescriptor createDescriptor(
    final @NotNull Project project,
    final @NotNull Executor executor,
    final @NotNull ConsoleView consoleView,
    final @Nullable ProcessHandler processHandler,
    final @NotNull JsbtTaskListFetchFail fetchFail
  ) {
    // The same group instance goes to the toolbar before it is filled. The toolbar therefore shows
    // the stop, console and close actions added below.
    DefaultActionGroup actions = new DefaultActionGroup();

    JPanel consoleComponent = createConsoleComponent(consoleView, actions);

    AnAction stopAction = ActionManager.getInstance().getAction(IdeActions.ACTION_STOP_PROGRAM);
    if (stopAction != null) {
      actions.add(stopAction);
    }
    actions.addAll(consoleView.createConsoleActions());

    RunContentDescriptor descriptor = new JsbtRunContentDescriptor(
      consoleView, processHandler, consoleComponent, fetchFail
    );

    // CloseAction needs the descriptor, and the descriptor needs the panel built from this group,
    // so this action can only be added last.
    actions.add(new CloseAction(executor, descriptor, project));

    return descriptor;
  }

  /**
   * Linear scan over all run descriptors, returning the first one the fail claims. Returns null
   * when none matches.
   */
  private static @Nullable RunContentDescriptor findDescriptor(
    final @NotNull RunContentManager contentManager,
    final @NotNull JsbtTaskListFetchFail fetchFail
  ) {
    for (RunContentDescriptor d : contentManager.getAllDescriptors()) {
      if (fetchFail.isAssociatedWith(d)) {
        return d;
      }
    }
    return null;
  }

  /**
   * Writes a header naming the tool and build file, the error message, an "Edit settings" link,
   * the command line that was run, and then the captured stdout, stderr and exit code.
   */
  private static void printFetchFail(final @NotNull Project project,
                                     final @NotNull ConsoleView view,
                                     final @NotNull JsbtTaskListFetchFail fetchFail) {
    view.print("Failed to list " + fetchFail.getBuildToolName() + " tasks in ", NORMAL_OUTPUT);
    VirtualFile file = fetchFail.getBuildfile();
    // A valid file is printed as a clickable relative path. A file that is no longer valid is
    // printed as a plain system-dependent path, since there is nothing to open.
    if (file.isValid()) {
      view.printHyperlink(
        JsbtUtil.getRelativePath(project, file),
        new OpenFileHyperlinkInfo(project, file, -1, -1)
      );
    } else {
      view.print(FileUtil.toSystemDependentName(fetchFail.getBuildfile().getPath()), NORMAL_OUTPUT);
    }
    view.print(": ", NORMAL_OUTPUT);
    view.print(fetchFail.getMessage() + "\n", ERROR_OUTPUT);
    view.print(" * ", NORMAL_OUTPUT);
    view.printHyperlink("Edit settings", createEditSettingsHyperlink(fetchFail));
    view.print("\n\n", ERROR_OUTPUT);
    GeneralCommandLine commandLine = fetchFail.getCommandLine();
    if (commandLine != null) {
      String commandLineText = commandLine.getCommandLineString();
      view.print("$ ", SYSTEM_OUTPUT);
      // The console size before the command text is printed is the offset where that text starts.
      // Folding uses it to locate the text.
      int commandLineStartOffset = view.getContentSize();
      view.print(commandLineText, SYSTEM_OUTPUT);
      if (fetchFail.getCommandLineFoldedText() != null) {
        JsbtUtil.foldMatchingTextAtOffset(
          view, commandLineStartOffset, commandLineText, fetchFail.getCommandLineFoldedText()
        );
      }
    }
    view.print("\n", SYSTEM_OUTPUT);

    ProcessOutput output = fetchFail.getProcessOutput();
    if (output != null) {
      String stdout = output.getStdout();
      String stderr = output.getStderr();

      view.print(stdout, NORMAL_OUTPUT);
      // A newline is added only when both streams have text and stdout lacks a trailing newline.
      // For example, stdout "abc" and stderr "err" print as "abc", a newline, then "err". An empty
      // stream adds nothing.
      if (!stdout.isEmpty() && !stderr.isEmpty() && !stdout.endsWith("\n")) {
        view.print("\n", NORMAL_OUTPUT);
      }
      view.print(stderr, ERROR_OUTPUT);

      ProcessHandler processHandler = fetchFail.getProcessHandler();
      // With a live handler this line is skipped, because the process has not finished yet.
      if (processHandler == null || processHandler.isProcessTerminated()) {
        view.print("\nProcess finished with exit code " + output.getExitCode() + "\n", SYSTEM_OUTPUT);
      }
    }
  }

  /**
   * The link keeps the fail object. When clicked, it looks up the tool's service for the clicked
   * project and opens task-listing settings for this build file.
   */
  private static @NotNull HyperlinkInfo createEditSettingsHyperlink(@NotNull JsbtTaskListFetchFail fetchFail) {
    return new HyperlinkInfo() {
      @Override
      public void navigate(@NotNull Project project) {
        fetchFail.getService(project).showTaskListingSettingsDialog(fetchFail.getBuildfile());
      }
    };
  }

  private static @NotNull ConsoleView createConsoleView(final @NotNull Project project) {
    TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
    // The extra filters turn matching console text, such as URLs, into links.
    builder.filters(new NodeConsoleAdditionalFilter(project, (String)null), new UrlFilter());
    return builder.getConsole();
  }

  private static @NotNull JPanel createConsoleComponent(@NotNull ConsoleView consoleView, @NotNull DefaultActionGroup actions) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(consoleView.getComponent(), BorderLayout.CENTER);
    ActionToolbar actionToolbar =
      ActionManager.getInstance().createActionToolbar("JsbtConsole", actions, false);
    panel.add(actionToolbar.getComponent(), BorderLayout.WEST);
    return panel;
  }

  private static class JsbtRunContentDescriptor extends RunContentDescriptor {
    JsbtRunContentDescriptor(
      final @NotNull ConsoleView view,
      final @Nullable ProcessHandler processHandler,
      final @NotNull JPanel component,
      final @NotNull JsbtTaskListFetchFail fetchFail
    ) {
      // The tab title comes from the bundle message with the tool name filled in, and the tab uses
      // the fail's icon.
      super(
        view,
        processHandler,
        component,
        JavaScriptBundle.message("build.event.title.failed.to.list.tasks", fetchFail.getBuildToolName()),
        fetchFail.getIcon()
      );
    }

    /**
     * Marking the content non-reusable keeps a later run from replacing this error tab.
     */
    @Override
    public boolean isContentReuseProhibited() {
      return true;
    }
  }
}
