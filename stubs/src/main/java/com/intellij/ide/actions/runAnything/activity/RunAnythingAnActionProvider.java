// Stand-in for the host platform: a Run Anything provider whose values are actions; a provider that gives no help
// text, group title or icon of its own has none.
package com.intellij.ide.actions.runAnything.activity;

import com.intellij.ide.actions.runAnything.items.RunAnythingHelpItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;

import java.util.Collection;

import javax.swing.Icon;

public abstract class RunAnythingAnActionProvider<V extends AnAction> {
  public abstract Collection<V> getValues(DataContext dataContext, String pattern);

  public abstract String getCommand(V value);

  public Icon getIcon(V value) {
    return value.getTemplatePresentation().getIcon();
  }

  public String getCompletionGroupTitle() { return null; }

  public String getHelpGroupTitle() { return null; }

  public String getHelpCommand() { return null; }

  public String getHelpDescription() { return null; }

  public Icon getHelpIcon() { return null; }

  public RunAnythingHelpItem getHelpItem(DataContext dataContext) {
    String command = getHelpCommand();
    return command == null ? null : new RunAnythingHelpItem(command, command, getHelpDescription(), getHelpIcon());
  }
}
