// Stand-in for the host platform: the test tree of a test console, over the run's root proxy.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.sm.runner.SMTestProxy;

import javax.swing.JTree;

public class SMTestRunnerResultsForm {
  private final SMTestProxy.SMRootTestProxy myTestsRoot;
  private final JTree myTreeView = new JTree();
  private SMTestProxy mySelected;

  public SMTestRunnerResultsForm(SMTestProxy.SMRootTestProxy testsRoot) { myTestsRoot = testsRoot; }

  public SMTestProxy.SMRootTestProxy getTestsRootNode() { return myTestsRoot; }

  public JTree getTreeView() { return myTreeView; }

  /** Selects [proxy] in the tree. */
  public void selectAndNotify(SMTestProxy proxy) { mySelected = proxy; }
}
