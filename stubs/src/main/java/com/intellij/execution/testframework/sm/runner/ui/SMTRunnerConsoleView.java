// Stand-in for the host platform: the console of a run whose tests report service messages; attached to a
// process, it hands the process output to the converter its properties make.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.testframework.sm.runner.GeneralTestEventsProcessor;
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.openapi.util.Key;

public class SMTRunnerConsoleView extends BaseTestsOutputConsoleView {
  private final SMTestProxy.SMRootTestProxy myTestsRoot = new SMTestProxy.SMRootTestProxy();
  private final GeneralTestEventsProcessor myProcessor = new GeneralTestEventsProcessor(myTestsRoot);
  private final SMTestRunnerResultsForm myResultsViewer = new SMTestRunnerResultsForm(myTestsRoot);
  /**
   * An empty panel, while the platform's console view shows its test tree and output.
   */
  private final javax.swing.JComponent myComponent = new javax.swing.JPanel();

  public SMTRunnerConsoleView(SMTRunnerConsoleProperties properties) {
    super(properties);
  }

  /** The test tree of this console. */
  public SMTestRunnerResultsForm getResultsViewer() { return myResultsViewer; }

  public javax.swing.JComponent getComponent() { return myComponent; }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    super.attachToProcess(processHandler);
    SMTRunnerConsoleProperties properties = (SMTRunnerConsoleProperties)getProperties();
    OutputToGeneralTestEventsConverter converter = properties.createTestEventsConverter(properties.getTestFrameworkName(), properties);
    converter.setProcessor(myProcessor);
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        converter.process(event.getText(), outputType);
      }

      @Override
      public void startNotified(ProcessEvent event) { myResultsViewer.fireTesting(true); }

      @Override
      public void processTerminated(ProcessEvent event) { myResultsViewer.fireTesting(false); }
    });
  }
}
