// Stand-in for the host platform: an action that is on or off; performing it flips the state.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class ToggleAction extends AnAction {
  /** Where an update puts the state into the presentation. */
  public static final Key<Boolean> SELECTED_KEY = Key.create("selected");

  public ToggleAction() {
  }

  public ToggleAction(Supplier<String> text, Icon icon) {
    super(text);
    getTemplatePresentation().setIcon(icon);
  }

  public ToggleAction(String text, String description, Icon icon) {
    super(text);
    getTemplatePresentation().setDescription(description);
    getTemplatePresentation().setIcon(icon);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().putClientProperty(SELECTED_KEY, isSelected(e));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}
