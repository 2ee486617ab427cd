// Stand-in for the host platform: something a process handler reports.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class ProcessEvent {
  /**
   * Kept but never exposed here, unlike the platform's getProcessHandler().
   */
  private final ProcessHandler mySource;
  private final String myText;
  private final int myExitCode;

  public ProcessEvent(ProcessHandler source) { this(source, null, 0); }

  public ProcessEvent(ProcessHandler source, String text) { this(source, text, 0); }

  public ProcessEvent(ProcessHandler source, int exitCode) { this(source, null, exitCode); }

  private ProcessEvent(ProcessHandler source, String text, int exitCode) {
    mySource = source;
    myText = text;
    myExitCode = exitCode;
  }

  public String getText() { return myText; }

  public int getExitCode() { return myExitCode; }
}
