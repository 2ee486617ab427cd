/*
 * Carries the reason a build file's task list could not be fetched, always tied to that build
 * file. Four factory methods build four kinds: invalid settings, a syntax error, a generic
 * message, or a process failure wrapped in a JsbtTaskListFetchFail. getDescription reads the
 * invalid settings first and the fetch failure second. WrapperException pairs an exception with an
 * empty file structure that starts updating in the background.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.google.common.collect.ImmutableList;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This exception can be thrown while fetching tasks of a build file. Its possible causes are:
 * <ul>
 * <li> Settings are invalid.
 * <li> Build file is syntactically incorrect.
 * <li> Fetching the task list failed, e.g. the build tool process reported an error.
 * <li> Generic error described by a message.
 * </ul>
 */
public final class JsbtTaskFetchException extends Exception {

  private final VirtualFile myBuildfile;
  private final List<JsbtInvalidSetting> myInvalidSettings;
  private final JsbtTaskListFetchFail myFetchFail;

  private JsbtTaskFetchException(@NotNull VirtualFile buildfile,
                                 @Nullable String message,
                                 @NotNull List<JsbtInvalidSetting> invalidSettings,
                                 @Nullable JsbtTaskListFetchFail fetchFail) {
    super(message);
    myBuildfile = buildfile;
    // ImmutableList.copyOf keeps a snapshot, so later changes to the caller's list do not change
    // what this exception reports; it rejects null elements.
    myInvalidSettings = ImmutableList.copyOf(invalidSettings);
    myFetchFail = fetchFail;
  }

  public @NotNull VirtualFile getBuildfile() {
    return myBuildfile;
  }

  public boolean hasInvalidSettings() {
    return !myInvalidSettings.isEmpty();
  }

  public @Nullable JsbtTaskListFetchFail getFetchFail() {
    return myFetchFail;
  }

  /**
   * Only the invalid-settings and fetch-fail kinds have a description; exceptions made by
   * newBuildfileSyntaxError or newGenericException reach the AssertionError branch.
   */
  public @NotNull String getDescription() {
    if (!myInvalidSettings.isEmpty()) {
      // One line per setting follows the header, e.g. name port, value abc, error "not a number"
      // gives "\nport:abc (not a number)"; with a null value it gives "\nport (not a number)".
      final StringBuilder buf = new StringBuilder("Cannot fetch task list, because of invalid parameters:");
      for (JsbtInvalidSetting setting : myInvalidSettings) {
        buf.append("\n").append(setting.getName());
        if (setting.getValue() != null) {
          buf.append(":").append(setting.getValue());
        }
        buf.append(" (").append(setting.getErrorMessage()).append(")");
      }
      return buf.toString();
    }
    else if (myFetchFail != null) {
      return myFetchFail.getDescription();
    }
    else {
      throw new AssertionError("Unreachable assertion");
    }
  }

  public static @NotNull JsbtTaskFetchException newInvalidSettings(
    @NotNull VirtualFile buildfile,
    @NotNull List<JsbtInvalidSetting> invalidSettings) {
    // A non-empty list makes hasInvalidSettings true; an empty one yields an exception that
    // getDescription cannot describe.
    return new JsbtTaskFetchException(buildfile, null, invalidSettings, null);
  }

  public static @NotNull JsbtTaskFetchException newBuildfileSyntaxError(@NotNull VirtualFile buildfile) {
    // This kind has no message, no settings and no fetch failure, so only getBuildfile tells it
    // apart.
    return new JsbtTaskFetchException(buildfile, null, ImmutableList.of(), null);
  }

  public static @NotNull JsbtTaskFetchException newGenericException(@NotNull VirtualFile buildfile, @NotNull String message) {
    // The message reaches only Exception.getMessage, not getDescription.
    return new JsbtTaskFetchException(buildfile, message, ImmutableList.of(), null);
  }

  public static @NotNull JsbtTaskFetchException newFetchFail(@NotNull VirtualFile buildfile,
                                                             @NotNull JsbtApplicationService service,
                                                             @NotNull String buildToolName,
                                                             @Nullable Icon icon,
                                                             @NotNull String serviceMessage,
                                                             @Nullable GeneralCommandLine commandLine,
                                                             @Nullable String commandLineFoldedText,
                                                             @Nullable ExecutionException exception,
                                                             @Nullable ProcessHandler handler,
                                                             @Nullable ProcessOutput processOutput) {
    // Every process detail, including the command line, its folded text, the execution exception,
    // handler and output, is passed to JsbtTaskListFetchFail, which later supplies getDescription.
    return new JsbtTaskFetchException(buildfile, null, ImmutableList.of(),
                                      new JsbtTaskListFetchFail(buildfile, service, buildToolName, icon, serviceMessage, commandLine,
                                                                commandLineFoldedText,
                                                                exception, handler, processOutput));
  }

  // Wraps a task fetch failure together with an empty file structure for its build file,
  // which is created and updated in the background when the wrapper is constructed.
  public static class WrapperException extends Exception {
    private final JsbtTaskFetchException myCause;
    private final JsbtFileStructure myEmptyFileStructure;

    /**
     * Must run off the UI thread, because the constructor creates the empty structure for the
     * cause's build file and starts its update with the service's project.
     */
    @RequiresBackgroundThread
    public WrapperException(@NotNull JsbtTaskFetchException cause, @NotNull JsbtService service) {
      super(cause);
      myCause = cause;
      myEmptyFileStructure = service.createEmptyFileStructure(cause.getBuildfile());
      myEmptyFileStructure.updateInBackground(service.myProject);
    }

    public @NotNull JsbtTaskFetchException getJsbtTaskFetchException() {
      return myCause;
    }

    public @NotNull JsbtFileStructure getEmptyFileStructure() {
      return myEmptyFileStructure;
    }
  }

}
