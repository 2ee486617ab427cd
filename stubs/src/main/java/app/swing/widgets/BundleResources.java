// Stand-in for the graph engine library: resources from resource bundles.
package app.swing.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

class BundleResources implements Resources {
  private final List bundles = new ArrayList();
  private boolean enabled = true;

  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  void addBundle(ResourceBundle bundle) {
    bundles.add(bundle);
  }

  public String getString(String name) {
    for (int i = 0; i < bundles.size(); i++) {
      try {
        return ((ResourceBundle)bundles.get(i)).getString(name);
      }
      catch (MissingResourceException e) {
      }
    }
    return name;
  }

  public JButton getButton(String name) {
    JButton button = new JButton(getString(name));
    button.setEnabled(enabled);
    return button;
  }

  public Action getAction(String name) {
    Action action = new AbstractAction(getString(name)) {
      public void actionPerformed(java.awt.event.ActionEvent e) {
      }
    };
    action.setEnabled(enabled);
    return action;
  }
}
