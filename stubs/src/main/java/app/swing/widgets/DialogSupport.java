// Stand-in for the graph engine library: dialog helpers.
package app.swing.widgets;

import javax.swing.JComponent;
import javax.swing.JDialog;

final class DialogSupport {
  private DialogSupport() {
  }

  static void configure(ResourceContext context, JComponent component, JDialog dialog) {
    dialog.getContentPane().add(component);
  }
}
