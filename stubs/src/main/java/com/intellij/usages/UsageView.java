// Stand-in for the host platform: the view that lists the found usages.
package com.intellij.usages;

public interface UsageView {
  com.intellij.openapi.actionSystem.DataKey<UsageTarget[]> USAGE_TARGETS_KEY = com.intellij.openapi.actionSystem.DataKey.create("usageTarget");

  UsageViewPresentation getPresentation();

  /** Shows [component] above the usages. */
  void setAdditionalComponent(javax.swing.JComponent component);

  /** Gives the view the button that runs [processRunnable], the operation the shown usages wait for. */
  void addPerformOperationAction(Runnable processRunnable, String commandName, String cannotMakeString, String shortDescription);

  /** A view as the manager keeps it: its targets, usages, presentation and extra component. */
  final class Plain implements UsageView {
    private final UsageTarget[] myTargets;
    private final Usage[] myUsages;
    private final UsageViewPresentation myPresentation;
    private javax.swing.JComponent myAdditionalComponent;
    private Runnable myPerformOperation;

    Plain(UsageTarget[] targets, Usage[] usages, UsageViewPresentation presentation) {
      myTargets = targets;
      myUsages = usages;
      myPresentation = presentation;
    }

    public UsageTarget[] getTargets() {
      return myTargets;
    }

    public Usage[] getUsages() {
      return myUsages;
    }

    @Override
    public UsageViewPresentation getPresentation() {
      return myPresentation;
    }

    @Override
    public void setAdditionalComponent(javax.swing.JComponent component) {
      myAdditionalComponent = component;
    }

    @Override
    public void addPerformOperationAction(Runnable processRunnable, String commandName, String cannotMakeString, String shortDescription) {
      // Only the runnable is kept, and no button is shown. The platform adds a button that runs
      // it.
      myPerformOperation = processRunnable;
    }
  }
}
