package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How listing the tasks of a build file failed: the build tool's message, the command that ran and what it printed.
 * The build file, tool, icon, process and folded command text are taken for the failure's display, which nothing here shows.
 */
public final class JsbtTaskListFetchFail {
  private final String myServiceMessage;
  private final GeneralCommandLine myCommandLine;
  private final ExecutionException myException;
  private final ProcessOutput myProcessOutput;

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
    myServiceMessage = serviceMessage;
    myCommandLine = commandLine;
    myException = exception;
    myProcessOutput = processOutput;
  }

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
