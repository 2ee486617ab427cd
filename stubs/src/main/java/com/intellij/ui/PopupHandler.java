// Stand-in for the host platform: shows the actions of a registered group as a popup menu on a component.
package com.intellij.ui;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Unlike the platform, this stub lists only the group's top-level actions as plain menu items,
 * with no submenus, separators or presentation updates, and it shows nothing when the id names no
 * group.
 */
public abstract class PopupHandler extends MouseAdapter {
  public static MouseAdapter installPopupMenu(JComponent component, String groupId, String place) {
    MouseAdapter handler = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) { show(e); }

      @Override
      public void mouseReleased(MouseEvent e) { show(e); }

      private void show(MouseEvent e) {
        if (!e.isPopupTrigger() || !(ActionManager.getInstance().getAction(groupId) instanceof ActionGroup group)) return;
        AnActionEvent event = new AnActionEvent(DataManager.getInstance().getDataContext(component), new Presentation(), place);
        JPopupMenu menu = new JPopupMenu();
        for (AnAction action : group.getChildren(event)) {
          JMenuItem item = new JMenuItem(action.getTemplateText());
          item.addActionListener(a -> action.actionPerformed(event));
          menu.add(item);
        }
        menu.show(component, e.getX(), e.getY());
      }
    };
    component.addMouseListener(handler);
    return handler;
  }
}
