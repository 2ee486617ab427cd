// Stand-in for the graph engine library: a field made of three controls.
package app.swing.widgets;

import javax.swing.JComponent;

class DualModelField {
  JComponent leadingControl;
  JComponent mainControl;
  JComponent trailingControl;
}
