// Stand-in for the graph engine library: buttons, strings and actions by name.
package app.swing.widgets;

import javax.swing.Action;
import javax.swing.JButton;

interface Resources {
  JButton getButton(String name);

  String getString(String name);

  Action getAction(String name);
}
