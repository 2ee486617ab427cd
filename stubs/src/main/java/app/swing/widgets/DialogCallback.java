// Stand-in for the graph engine library: configures a dialog before it shows.
package app.swing.widgets;

import java.awt.Component;
import javax.swing.JDialog;

interface DialogCallback {
  void configureDialog(Component parent, JDialog dialog);
}
