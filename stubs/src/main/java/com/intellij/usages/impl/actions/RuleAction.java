// Stand-in for the host platform: a toggle of the usage view that turns one of its rules on or off.
package com.intellij.usages.impl.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;

public abstract class RuleAction extends AnAction {
  private final Icon myIcon;

  protected RuleAction(String text, Icon icon) {
    super(text);
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  protected abstract boolean getOptionValue(AnActionEvent e);

  protected abstract void setOptionValue(AnActionEvent e, boolean value);

  /** Turns the rule over. */
  @Override
  public void actionPerformed(AnActionEvent e) {
    setOptionValue(e, !getOptionValue(e));
  }
}
