// Stand-in for the host platform: an action shown as a combo box button that pops up the actions of its group.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ComboBoxAction extends AnAction {
  protected abstract DefaultActionGroup createPopupActionGroup(JComponent button, DataContext context);

  /** Whether the button is the small one; the stand-in button has one size. */
  public void setSmallVariant(boolean smallVariant) {
  }

  protected ComboBoxButton createComboBoxButton(Presentation presentation) {
    return new ComboBoxButton(presentation);
  }

  /** Pops up the group's actions under the component the event came from. */
  @Override
  public void actionPerformed(AnActionEvent e) {
    if (e.getInputEvent() != null && e.getInputEvent().getComponent() instanceof JComponent component) {
      showPopup(component, e.getDataContext());
    }
  }

  private void showPopup(JComponent button, DataContext context) {
    JPopupMenu menu = new JPopupMenu();
    for (AnAction action : createPopupActionGroup(button, context).getChildren((AnActionEvent)null)) {
      Presentation presentation = action.getTemplatePresentation();
      // Children are listed without update(), so hidden or disabled actions still show, unlike the
      // platform's popup, which updates each first.
      JMenuItem item = new JMenuItem(presentation.getText(), presentation.getIcon());
      item.addActionListener(event -> action.actionPerformed(new AnActionEvent(context, presentation, "popup")));
      menu.add(item);
    }
    menu.show(button, 0, button.getHeight());
  }

  /** The button: shows the action's text and icon, and pops up the group's actions when pressed. */
  public class ComboBoxButton extends JButton {
    public ComboBoxButton(Presentation presentation) {
      super(presentation.getText(), presentation.getIcon());
      addActionListener(event -> showPopup(this, DataManager.getInstance().getDataContext(this)));
    }
  }
}
