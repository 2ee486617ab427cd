// Stand-in for the host platform: a test run's console: the text console that its properties make, with its
// filters.
package com.intellij.execution.testframework.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.ui.ConsoleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the platform class, only filters and process attachment reach the wrapped console;
 * printing and the component use ConsoleView's defaults.
 */
public abstract class BaseTestsOutputConsoleView implements ConsoleView {
  private final TestConsoleProperties myProperties;
  private final ConsoleView myConsole;
  private final List<Filter> myFilters = new ArrayList<>();

  protected BaseTestsOutputConsoleView(TestConsoleProperties properties) {
    myProperties = properties;
    myConsole = properties.createConsole();
  }

  public TestConsoleProperties getProperties() { return myProperties; }

  public ConsoleView getConsole() { return myConsole; }

  @Override
  public void addMessageFilter(Filter filter) {
    myFilters.add(filter);
    myConsole.addMessageFilter(filter);
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) { myConsole.attachToProcess(processHandler); }
}
