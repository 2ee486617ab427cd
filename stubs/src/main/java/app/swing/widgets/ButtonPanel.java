// Stand-in for the graph engine library: a path field with a browse button.
package app.swing.widgets;

import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ButtonPanel extends JPanel {
  private final JTextField textField = new JTextField();
  private boolean open = true;

  static JFileChooser createChooser(ButtonPanel p) {
    return new JFileChooser();
  }

  static void configure(ButtonPanel p, JFileChooser chooser) {
    String text = p.textField.getText();
    if (text.length() > 0) {
      chooser.setSelectedFile(new File(text));
    }
  }

  static int showChooser(ButtonPanel p, JFileChooser chooser) {
    return p.showDialog(chooser);
  }

  int showDialog(JFileChooser chooser) {
    return chooser.showOpenDialog(this);
  }

  static ButtonPanel getPathEditor(ButtonPanel p) {
    return p;
  }

  JTextField getTextField() {
    return textField;
  }

  String formatPath(String path) {
    return path;
  }

  static void refresh(ButtonPanel p) {
    p.revalidate();
  }

  static void close(ButtonPanel p) {
    p.open = false;
  }

  boolean isOpen() {
    return open;
  }

  static void handleAction(ButtonPanel p) {
    new BrowseAction(p).actionPerformed(null);
  }
}
