// Stand-in for the host platform: the action of a test console that runs the failed tests of its run again.
package com.intellij.execution.testframework.actions;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.WrappingRunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ExecutionDataKeys;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRerunFailedTestsAction extends AnAction {
  private final ConsoleView myConsole;
  private TestConsoleProperties myConsoleProperties;
  private SMTestProxy myTestsRoot;

  protected AbstractRerunFailedTestsAction(ConsoleView console) {
    super("Rerun Failed Tests");
    myConsole = console;
  }

  public void init(TestConsoleProperties consoleProperties) { myConsoleProperties = consoleProperties; }

  public ConsoleView getConsole() { return myConsole; }

  /** The tree of the run's tests, whose failed leaves this action runs. */
  public void setTestsRoot(SMTestProxy testsRoot) { myTestsRoot = testsRoot; }

  /** The failed tests of the run, suites left out. */
  protected List<SMTestProxy> getFailedTests(Project project) {
    List<SMTestProxy> failed = new ArrayList<>();
    if (myTestsRoot == null) return failed;
    for (SMTestProxy test : myTestsRoot.getAllTests()) {
      if (test.isLeaf() && test.isDefect()) failed.add(test);
    }
    return failed;
  }

  /** What runs the failed tests; null when there is nothing to run. */
  protected MyRunProfile getRunProfile(ExecutionEnvironment environment) { return null; }

  @Override
  public void actionPerformed(AnActionEvent e) {
    ExecutionEnvironment environment = e.getData(ExecutionDataKeys.EXECUTION_ENVIRONMENT);
    MyRunProfile profile = environment == null ? null : getRunProfile(environment);
    if (profile == null) return;
    ExecutionUtil.restart(new ExecutionEnvironment(environment.getExecutor(), environment.getRunner(), profile, environment.getProject()));
  }

  /** A run of [configuration] whose state runs the failed tests only. */
  public abstract static class MyRunProfile extends RunConfigurationBase<Element>
    implements WrappingRunConfiguration<RunConfigurationBase<?>> {
    private final RunConfigurationBase<?> myConfiguration;

    protected MyRunProfile(RunConfigurationBase<?> configuration) {
      super(configuration.getProject(), configuration.getFactory(), configuration.getName());
      myConfiguration = configuration;
    }

    @Override
    public RunConfigurationBase<?> getPeer() { return myConfiguration; }

    @Override
    public SettingsEditor<? extends com.intellij.execution.configurations.RunConfiguration> getConfigurationEditor() {
      return myConfiguration.getConfigurationEditor();
    }
  }
}
