// Stand-in for the host platform: tells an Activatable when a component is shown.
package com.intellij.util.ui.update;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class UiNotifyConnector {
  /** Calls showNotify the first time the component is shown, then stops listening. */
  public static final class Once {
    public static void installOn(Component component, Activatable target) {
      if (component.isShowing()) {
        target.showNotify();
        return;
      }
      component.addHierarchyListener(new HierarchyListener() {
        @Override
        public void hierarchyChanged(HierarchyEvent e) {
          if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
            component.removeHierarchyListener(this);
            target.showNotify();
          }
        }
      });
    }
  }
}
