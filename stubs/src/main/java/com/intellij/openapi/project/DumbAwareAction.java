// Stand-in for the host platform: an action that may run while indexes are being built.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction() {
  }

  protected DumbAwareAction(java.util.function.Supplier<String> dynamicText) {
    super(dynamicText);
  }
}
