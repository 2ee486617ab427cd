/*
 * Holds one failed attempt to list a build file's tasks, with everything fixed at construction
 * except the run tab it is later tied to. Several parts are nullable (command line, folded text,
 * exception, process handler, output), and getDescription skips each one that is absent.
 * associateWith and isAssociatedWith share one volatile field, so a tab set on one thread is seen
 * by a check on another. The service is kept at application level and turned into the project's
 * service only when asked.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How listing the tasks of a build file failed: the build tool's message, the command that ran and what it printed,
 * with what the failure's run tab shows (the build file, tool, icon, process and folded command text) and the tab it is
 * shown in.
 */
public final class JsbtTaskListFetchFail {
  private final VirtualFile myBuildfile;
  private final JsbtApplicationService myService;
  private final String myBuildToolName;
  private final Icon myIcon;
  /**
   * Never null. It always opens the text that getDescription builds, even when every other part is
   * missing.
   */
  private final String myServiceMessage;
  private final GeneralCommandLine myCommandLine;
  private final String myCommandLineFoldedText;
  private final ExecutionException myException;
  private final ProcessHandler myProcessHandler;
  private final ProcessOutput myProcessOutput;
  /**
   * Null until associateWith is called. Because the descriptor parameters are not null,
   * isAssociatedWith returns false for every descriptor until then.
   */
  private volatile RunContentDescriptor myDescriptor;

  public JsbtTaskListFetchFail(@NotNull VirtualFile buildfile,
                               @NotNull JsbtApplicationService service,
                               @NotNull String buildToolName,
                               @Nullable Icon icon,
                               @NotNull String serviceMessage,
                               @Nullable GeneralCommandLine commandLine,
                               @Nullable String commandLineFoldedText,
                               @Nullable ExecutionException exception,
                               @Nullable ProcessHandler handler,
                               @Nullable ProcessOutput processOutput) {
    myBuildfile = buildfile;
    myService = service;
    myBuildToolName = buildToolName;
    myIcon = icon;
    myServiceMessage = serviceMessage;
    myCommandLine = commandLine;
    myCommandLineFoldedText = commandLineFoldedText;
    myException = exception;
    myProcessHandler = handler;
    myProcessOutput = processOutput;
  }

  public @NotNull VirtualFile getBuildfile() {
    return myBuildfile;
  }

  /**
   * Resolved on each call from the application-level service, so the same failure gives each
   * asking project its own project service.
   */
  public @NotNull JsbtService getService(@NotNull Project project) {
    return myService.getProjectService(project);
  }

  public @NotNull String getBuildToolName() {
    return myBuildToolName;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }

  /** The build tool's message. */
  public @NotNull String getMessage() {
    return myServiceMessage;
  }

  public @Nullable GeneralCommandLine getCommandLine() {
    return myCommandLine;
  }

  /** The text the command line is folded to in the console, if it is folded. */
  public @Nullable String getCommandLineFoldedText() {
    return myCommandLineFoldedText;
  }

  public @Nullable ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public @Nullable ProcessOutput getProcessOutput() {
    return myProcessOutput;
  }

  /** The run tab that shows this failure. */
  public void associateWith(@NotNull RunContentDescriptor descriptor) {
    myDescriptor = descriptor;
  }

  /**
   * Compares by identity: a different descriptor object showing the same content does not match.
   */
  public boolean isAssociatedWith(@NotNull RunContentDescriptor descriptor) {
    return myDescriptor == descriptor;
  }

  /**
   * Joins the message, then "$ " plus the command line, then the exception message, then stderr,
   * each on its own line and only when present. For example, message "Failed", command "node
   * loader.js" and stderr "boom" give "Failed\n$ node loader.js\nboom". The process's stdout is
   * never included.
   */
  public @NotNull String getDescription() {
    StringBuilder buf = new StringBuilder(myServiceMessage);
    if (myCommandLine != null) {
      buf.append("\n$ ").append(myCommandLine.getCommandLineString());
    }
    if (myException != null) {
      buf.append("\n").append(myException.getMessage());
    }
    if (myProcessOutput != null) {
      buf.append("\n").append(myProcessOutput.getStderr());
    }
    return buf.toString();
  }
}
