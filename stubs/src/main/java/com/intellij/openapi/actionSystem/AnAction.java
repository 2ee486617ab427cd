// Stand-in for the host platform: an action, updated and performed on an event.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(java.util.function.Supplier<String> dynamicText) {
    // Reads the text once; the platform keeps the supplier and asks it again on each update.
    this(dynamicText.get());
  }

  public AnAction(String text) {
    templatePresentation.setText(text);
  }

  public AnAction(String text, String description, javax.swing.Icon icon) {
    this(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  public AnAction(javax.swing.Icon icon) {
    templatePresentation.setIcon(icon);
  }

  public AnAction(java.util.function.Supplier<String> dynamicText, java.util.function.Supplier<String> dynamicDescription, javax.swing.Icon icon) {
    this(dynamicText.get(), dynamicDescription.get(), icon);
  }

  public AnAction(java.util.function.Supplier<String> dynamicText, javax.swing.Icon icon) {
    this(dynamicText.get());
    templatePresentation.setIcon(icon);
  }

  private boolean myInjectedContext;
  private ShortcutSet myShortcutSet = () -> new javax.swing.KeyStroke[0];

  public final ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public final void setShortcutSet(ShortcutSet shortcutSet) {
    myShortcutSet = shortcutSet;
  }

  /** Whether the action works in the injected fragment at the caret rather than in its host file. */
  public boolean isInjectedContext() {
    return myInjectedContext;
  }

  public void setInjectedContext(boolean worksInInjected) {
    myInjectedContext = worksInInjected;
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

  /** Performs this action, when enabled, on the key [keyCode] with [modifiers] typed in [component]. */
  public final void registerCustomShortcutSet(int keyCode, int modifiers, javax.swing.JComponent component) {
    registerCustomShortcutSet(() -> new javax.swing.KeyStroke[]{javax.swing.KeyStroke.getKeyStroke(keyCode, modifiers)}, component);
  }

  /** Performs this action no more on the keys it was registered for in [component]. */
  public final void unregisterCustomShortcutSet(javax.swing.JComponent component) {
    for (javax.swing.KeyStroke stroke : component.getInputMap().allKeys() == null ? new javax.swing.KeyStroke[0] : component.getInputMap().allKeys()) {
      if (component.getInputMap().get(stroke) == this) component.getInputMap().remove(stroke);
    }
    component.getActionMap().remove(this);
  }

  /** Performs this action, when enabled, on each key of [shortcuts] typed in [component]. */
  public final void registerCustomShortcutSet(ShortcutSet shortcuts, javax.swing.JComponent component) {
    AnAction action = this;
    for (javax.swing.KeyStroke stroke : shortcuts.getKeyStrokes()) {
      component.getInputMap().put(stroke, action);
      component.getActionMap().put(action, new javax.swing.AbstractAction() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent event) {
          // Starts from a fresh presentation, not a copy of the template as the platform does, so
          // update sees no template text or icon.
          AnActionEvent e = new AnActionEvent(com.intellij.ide.DataManager.getInstance().getDataContext(component), new Presentation(), "keyboard shortcut");
          action.update(e);
          if (e.getPresentation().isEnabled()) action.actionPerformed(e);
        }
      });
    }
  }
}
