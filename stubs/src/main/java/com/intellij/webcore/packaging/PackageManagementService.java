// Stand-in for the web-core plug-in: installs packages and tells a listener how it went.
package com.intellij.webcore.packaging;

public abstract class PackageManagementService {
  public interface Listener {
    void operationStarted(String packageName);

    /** A null description: the operation succeeded. */
    void operationFinished(String packageName, ErrorDescription errorDescription);
  }

  /** Why an operation failed: a message, the command that ran and what it printed. */
  public static class ErrorDescription {
    private final String myMessage;
    private final String myCommand;
    private final String myOutput;
    private final String mySolution;

    public ErrorDescription(String message, String command, String output, String solution) {
      myMessage = message;
      myCommand = command;
      myOutput = output;
      mySolution = solution;
    }

    public String getMessage() {
      return myMessage;
    }

    public String getCommand() {
      return myCommand;
    }

    public String getOutput() {
      return myOutput;
    }

    public String getSolution() {
      return mySolution;
    }
  }
}
