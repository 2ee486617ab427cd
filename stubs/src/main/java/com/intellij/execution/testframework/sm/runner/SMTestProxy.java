// Stand-in for the host platform: a test or suite of the test console's tree; the root stands for the
// whole run and knows its process.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.process.ProcessHandler;

public class SMTestProxy {
  private final String myName;
  private final String myLocationUrl;
  private final java.util.List<SMTestProxy> myChildren = new java.util.ArrayList<>();
  private final java.util.List<com.intellij.execution.testframework.Printable> myPrintables = new java.util.ArrayList<>();
  private SMTestProxy myParent;
  private String myErrorMessage;
  private boolean myDefect;

  public SMTestProxy() { this(null, null); }

  public SMTestProxy(String name, String locationUrl) {
    myName = name;
    myLocationUrl = locationUrl;
  }

  public String getName() { return myName; }

  public String getLocationUrl() { return myLocationUrl; }

  public SMTestProxy getParent() { return myParent; }

  public void addChild(SMTestProxy child) {
    myChildren.add(child);
    child.myParent = this;
  }

  public java.util.List<SMTestProxy> getChildren() { return myChildren; }

  public boolean isLeaf() { return myChildren.isEmpty(); }

  /** This proxy and all below it, parents before their children. */
  public java.util.List<SMTestProxy> getAllTests() {
    java.util.List<SMTestProxy> all = new java.util.ArrayList<>(java.util.List.of(this));
    for (SMTestProxy child : myChildren) all.addAll(child.getAllTests());
    return all;
  }

  /** The test failed with [message]; its suites count as defects too. */
  public void setTestFailed(String message) {
    myErrorMessage = message;
    for (SMTestProxy proxy = this; proxy != null; proxy = proxy.myParent) proxy.myDefect = true;
  }

  public boolean isDefect() { return myDefect; }

  public String getErrorMessage() { return myErrorMessage; }

  private String myStacktrace;

  /** The test failed with [message] and the stack trace [stacktrace]. */
  public void setTestFailed(String message, String stacktrace) {
    setTestFailed(message);
    myStacktrace = stacktrace;
  }

  public String getStacktrace() { return myStacktrace; }

  /**
   * A suite here keeps only the duration set on it, unlike the platform, which sums its children's
   * durations.
   */
  private Long myDuration;

  /** How long the test took, in milliseconds; null while unknown. */
  public Long getDuration() { return myDuration; }

  public void setDuration(long duration) { myDuration = duration; }

  /** Puts [printable] at [index] of what this test prints. */
  public void insert(com.intellij.execution.testframework.Printable printable, int index) {
    myPrintables.add(Math.min(index, myPrintables.size()), printable);
  }

  public void printOn(com.intellij.execution.testframework.Printer printer) {
    for (com.intellij.execution.testframework.Printable printable : myPrintables) printable.printOn(printer);
  }

  public static class SMRootTestProxy extends SMTestProxy {
    private ProcessHandler myHandler;

    public ProcessHandler getHandler() {
      return myHandler;
    }

    public void setHandler(ProcessHandler handler) {
      myHandler = handler;
    }
  }
}
