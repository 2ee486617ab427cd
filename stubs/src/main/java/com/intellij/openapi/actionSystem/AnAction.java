// Stand-in for the host platform: an action, updated and performed on an event.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(java.util.function.Supplier<String> dynamicText) {
    this(dynamicText.get());
  }

  public AnAction(String text) {
    templatePresentation.setText(text);
  }

  public final Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public final String getTemplateText() {
    return templatePresentation.getText();
  }

  public void update(AnActionEvent e) {
  }

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  public abstract void actionPerformed(AnActionEvent e);
}
