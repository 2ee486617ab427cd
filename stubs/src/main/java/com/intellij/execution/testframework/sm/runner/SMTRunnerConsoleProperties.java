// Stand-in for the host platform: the console settings of a run whose tests report service messages.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.testframework.TestConsoleProperties;

public class SMTRunnerConsoleProperties extends TestConsoleProperties {
  private final RunConfiguration myConfiguration;
  private boolean myUsePredefinedMessageFilter = true;
  private boolean myIdBasedTestTree;
  private boolean myPrintTestingStartedTime = true;
  private final java.util.List<com.intellij.execution.filters.Filter> myStackTraceFilters = new java.util.ArrayList<>();

  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
    super(config.getProject(), testFrameworkName, executor);
    myConfiguration = config;
  }

  public RunProfile getConfiguration() { return myConfiguration; }

  public SMTestLocator getTestLocator() { return null; }

  public void addStackTraceFilter(com.intellij.execution.filters.Filter filter) { myStackTraceFilters.add(filter); }

  public java.util.List<com.intellij.execution.filters.Filter> getStackTrackFilters() { return myStackTraceFilters; }

  public OutputToGeneralTestEventsConverter createTestEventsConverter(String testFrameworkName, TestConsoleProperties consoleProperties) {
    return new OutputToGeneralTestEventsConverter(testFrameworkName, consoleProperties);
  }

  public boolean isUsePredefinedMessageFilter() { return myUsePredefinedMessageFilter; }

  public void setUsePredefinedMessageFilter(boolean usePredefinedMessageFilter) { myUsePredefinedMessageFilter = usePredefinedMessageFilter; }

  public boolean isIdBasedTestTree() { return myIdBasedTestTree; }

  public void setIdBasedTestTree(boolean idBasedTestTree) { myIdBasedTestTree = idBasedTestTree; }

  public boolean isPrintTestingStartedTime() { return myPrintTestingStartedTime; }

  public void setPrintTestingStartedTime(boolean printTestingStartedTime) { myPrintTestingStartedTime = printTestingStartedTime; }
}
