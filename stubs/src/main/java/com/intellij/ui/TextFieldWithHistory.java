// Stand-in for the host platform: an editable combo box that offers earlier entries.
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import java.util.List;

public class TextFieldWithHistory extends JComboBox<String> {
  public TextFieldWithHistory() {
    setEditable(true);
  }

  public void setHistory(List<String> history) {
    setModel(new DefaultComboBoxModel<>(history.toArray(String[]::new)));
  }
}
