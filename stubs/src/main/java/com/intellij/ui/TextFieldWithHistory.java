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

  public List<String> getHistory() {
    List<String> history = new java.util.ArrayList<>();
    for (int i = 0; i < getItemCount(); i++) history.add(getItemAt(i));
    return history;
  }

  private int myHistorySize = -1;

  /** How many entries are kept (-1: all); the stand-in keeps all. */
  public void setHistorySize(int size) {
    myHistorySize = size;
  }

  public int getHistorySize() {
    return myHistorySize;
  }

  public void setMinimumAndPreferredWidth(int width) {
    setMinimumSize(new java.awt.Dimension(width, getMinimumSize().height));
    setPreferredSize(new java.awt.Dimension(width, getPreferredSize().height));
  }

  public javax.swing.JTextField getTextEditor() {
    return (javax.swing.JTextField)getEditor().getEditorComponent();
  }

  /** Listens to the edits of the text. */
  public void addDocumentListener(javax.swing.event.DocumentListener listener) {
    getTextEditor().getDocument().addDocumentListener(listener);
  }

  public void setText(String text) {
    getTextEditor().setText(text);
  }

  public String getText() {
    return getTextEditor().getText();
  }

  /** Shows [text] and puts it first in the history. */
  public void setTextAndAddToHistory(String text) {
    List<String> history = new java.util.ArrayList<>(getHistory());
    history.remove(text);
    history.add(0, text);
    setHistory(history);
    setSelectedItem(text);
  }
}
