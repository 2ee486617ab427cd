// Stand-in for the host platform: the test tree of a test console, over the run's root proxy.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.sm.runner.SMTestProxy;

import javax.swing.JTree;

public class SMTestRunnerResultsForm implements TestResultsViewer {
  private final java.util.List<EventsListener> myEventsListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final SMTestProxy.SMRootTestProxy myTestsRoot;
  private final JTree myTreeView = new JTree();
  private SMTestProxy mySelected;

  public SMTestRunnerResultsForm(SMTestProxy.SMRootTestProxy testsRoot) { myTestsRoot = testsRoot; }

  public SMTestProxy.SMRootTestProxy getTestsRootNode() { return myTestsRoot; }

  public JTree getTreeView() { return myTreeView; }

  /** Selects [proxy] in the tree. */
  public void selectAndNotify(SMTestProxy proxy) { mySelected = proxy; }

  @Override
  public void addEventsListener(EventsListener listener) { myEventsListeners.add(listener); }

  /** Tells the listeners that testing started (or, with false, finished). */
  public void fireTesting(boolean started) {
    for (EventsListener listener : myEventsListeners) {
      if (started) listener.onTestingStarted(this); else listener.onTestingFinished(this);
    }
  }
}
