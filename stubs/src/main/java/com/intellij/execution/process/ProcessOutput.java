// Stand-in for the host platform: the collected output and exit code of a finished process.
package com.intellij.execution.process;

import java.util.Arrays;
import java.util.List;

public class ProcessOutput {
  private final StringBuilder myStdout = new StringBuilder();
  private final StringBuilder myStderr = new StringBuilder();
  private int myExitCode = -1;
  private boolean myTimeout;
  private boolean myCancelled;

  public ProcessOutput() { }

  public ProcessOutput(String stdout, String stderr, int exitCode, boolean timeout, boolean cancelled) {
    myStdout.append(stdout);
    myStderr.append(stderr);
    myExitCode = exitCode;
    myTimeout = timeout;
    myCancelled = cancelled;
  }

  public void appendStdout(String text) { myStdout.append(text); }

  public void appendStderr(String text) { myStderr.append(text); }

  public String getStdout() { return myStdout.toString(); }

  public String getStderr() { return myStderr.toString(); }

  public List<String> getStdoutLines() { return getStdoutLines(true); }

  public List<String> getStdoutLines(boolean excludeEmptyLines) {
    return Arrays.stream(getStdout().split("\\r?\\n")).map(String::trim).filter(l -> !excludeEmptyLines || !l.isEmpty()).toList();
  }

  public int getExitCode() { return myExitCode; }

  public void setExitCode(int exitCode) { myExitCode = exitCode; }

  public boolean isTimeout() { return myTimeout; }

  public void setTimeout() { myTimeout = true; }

  public boolean isCancelled() { return myCancelled; }

  public void setCancelled() { myCancelled = true; }

  @Override
  public String toString() {
    return "exitCode=" + myExitCode + ", timeout=" + myTimeout + ", cancelled=" + myCancelled + ", stdout=" + getStdout() + ", stderr=" + getStderr();
  }
}
