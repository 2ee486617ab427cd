// Stand-in for the graph engine library: a path field that opens a file dialog.
package app.swing.widgets;

import java.awt.Component;
import javax.swing.JTextField;

class FileChooserPanel {
  Component parent;
  DialogCallback callback;
  final JTextField pathField = new JTextField();
  private final ResourceContext context;
  private Object value;
  private boolean adjusting;

  FileChooserPanel(ResourceContext context) {
    this.context = context;
  }

  String getPathText() {
    return pathField.getText();
  }

  void setValue(Object value) {
    this.value = value;
    pathField.setText(String.valueOf(value));
  }

  Object getValue() {
    return value;
  }

  void setAdjusting(boolean adjusting) {
    this.adjusting = adjusting;
  }

  ResourceContext getContext() {
    return context;
  }
}
