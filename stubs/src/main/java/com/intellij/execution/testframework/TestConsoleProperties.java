// Stand-in for the host platform: the settings of a test run's console, such as which tests are shown.
package com.intellij.execution.testframework;

import com.intellij.execution.Executor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.util.config.BooleanProperty;

import java.util.HashMap;
import java.util.Map;

public abstract class TestConsoleProperties implements Disposable {
  public static final BooleanProperty HIDE_PASSED_TESTS = new BooleanProperty("hidePassedTests", true);
  public static final BooleanProperty HIDE_IGNORED_TEST = new BooleanProperty("hideIgnoredTests", false);
  public static final BooleanProperty SCROLL_TO_SOURCE = new BooleanProperty("scrollToSource", false);
  public static final BooleanProperty SELECT_FIRST_DEFECT = new BooleanProperty("selectFirtsDefect", false);

  private final Project myProject;
  private final Executor myExecutor;
  private final String myTestFrameworkName;
  private final Map<String, Boolean> myValues = new HashMap<>();

  protected TestConsoleProperties(Project project, String testFrameworkName, Executor executor) {
    myProject = project;
    myTestFrameworkName = testFrameworkName;
    myExecutor = executor;
  }

  public Project getProject() { return myProject; }

  public Executor getExecutor() { return myExecutor; }

  public String getTestFrameworkName() { return myTestFrameworkName; }

  public boolean getValue(BooleanProperty property) {
    return myValues.getOrDefault(property.getName(), property.getDefault());
  }

  public void setValue(BooleanProperty property, boolean value) { myValues.put(property.getName(), value); }

  /** Keeps a value that was set before; else sets [value]. */
  public void setIfUndefined(BooleanProperty property, boolean value) { myValues.putIfAbsent(property.getName(), value); }

  /** The text console of the run; plain here: it shows nothing. */
  public com.intellij.execution.ui.ConsoleView createConsole() {
    return new com.intellij.execution.ui.ConsoleView() { };
  }

  @Override
  public void dispose() { }
}
