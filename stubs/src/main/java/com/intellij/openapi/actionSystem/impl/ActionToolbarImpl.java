// Stand-in for the host platform: the toolbar of an action group, as a plain panel; it draws no buttons here.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final ActionGroup myGroup;
  private JComponent myTargetComponent;

  public ActionToolbarImpl(ActionGroup group, boolean horizontal) {
    myGroup = group;
    setLayout(new BoxLayout(this, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
  }

  /**
   * Does nothing here, so no buttons appear; the platform fills the toolbar from the group.
   */
  @Override
  public void updateActionsAsync() {
  }

  @Override
  public void setTargetComponent(JComponent component) {
    myTargetComponent = component;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }
}
