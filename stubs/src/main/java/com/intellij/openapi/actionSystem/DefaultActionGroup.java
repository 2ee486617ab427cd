// Stand-in for the host platform: a group that holds a list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public void add(AnAction action) {
    children.add(action);
  }

  public void addAll(AnAction... actions) {
    children.addAll(java.util.List.of(actions));
  }

  public void addSeparator() {
    add(new Separator());
  }

  public void removeAll() {
    children.clear();
  }

  public AnAction[] getChildren(ActionManager actionManager) {
    return getChildren((AnActionEvent)null);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return children.toArray(new AnAction[0]);
  }
}
