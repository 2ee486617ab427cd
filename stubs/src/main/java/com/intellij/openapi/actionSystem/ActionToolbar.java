// Stand-in for the host platform: a toolbar of actions.
package com.intellij.openapi.actionSystem;

import java.awt.Component;
import java.awt.Dimension;

public interface ActionToolbar {
  Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);

  /** Updates the presentations of the toolbar's actions. */
  void updateActionsAsync();

  /** The component whose data the toolbar's actions act on. */
  default void setTargetComponent(javax.swing.JComponent component) {
  }

  /** The smallest size of the toolbar's buttons; the stand-in toolbar draws none. */
  default void setMinimumButtonSize(Dimension size) {
  }

  default javax.swing.JComponent getComponent() {
    // Null in this stub; the platform always gives the toolbar's component.
    return null;
  }

  /** The toolbar that holds [component], if one does. */
  static ActionToolbar findToolbarBy(Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      if (c instanceof ActionToolbar toolbar) return toolbar;
    }
    return null;
  }
}
