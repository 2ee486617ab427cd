// Stand-in for the host platform: an action that may run while indexes are being built.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

/**
 * Constructors hand their arguments to AnAction; create() makes an action passing each event to a
 * consumer.
 */
public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction() {
  }

  protected DumbAwareAction(java.util.function.Supplier<String> dynamicText) {
    super(dynamicText);
  }

  protected DumbAwareAction(java.util.function.Supplier<String> dynamicText, java.util.function.Supplier<String> dynamicDescription,
                            javax.swing.Icon icon) {
    super(dynamicText, dynamicDescription, icon);
  }

  protected DumbAwareAction(javax.swing.Icon icon) {
    super(icon);
  }

  protected DumbAwareAction(String text) {
    super(text);
  }

  public static DumbAwareAction create(String text, java.util.function.Consumer<? super com.intellij.openapi.actionSystem.AnActionEvent> actionPerformed) {
    return new DumbAwareAction(text) {
      @Override
      public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e) {
        actionPerformed.accept(e);
      }
    };
  }
}
