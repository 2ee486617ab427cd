// Stand-in for the host platform: a name field that offers suggested names; an editable combo box of them, the first one entered.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class NameSuggestionsField extends JPanel {
  private final JComboBox<String> myComboBox;

  public NameSuggestionsField(String[] nameSuggestions, Project project) {
    super(new BorderLayout());
    myComboBox = new JComboBox<>(nameSuggestions);
    myComboBox.setEditable(true);
    if (nameSuggestions.length > 0) myComboBox.setSelectedIndex(0);
    add(myComboBox, BorderLayout.CENTER);
  }

  public NameSuggestionsField(String[] nameSuggestions, Project project, com.intellij.openapi.fileTypes.FileType fileType) {
    this(nameSuggestions, project);
  }

  /** Calls [listener] each time the name is changed. */
  public void addDataChangedListener(Runnable listener) {
    myComboBox.addActionListener(e -> listener.run());
    if (myComboBox.getEditor().getEditorComponent() instanceof javax.swing.text.JTextComponent text) {
      text.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
        @Override
        public void insertUpdate(javax.swing.event.DocumentEvent e) {
          listener.run();
        }

        @Override
        public void removeUpdate(javax.swing.event.DocumentEvent e) {
          listener.run();
        }

        @Override
        public void changedUpdate(javax.swing.event.DocumentEvent e) {
          listener.run();
        }
      });
    }
  }

  /** The name as it stands in the field. */
  public String getEnteredName() {
    Object item = myComboBox.isEditable() ? myComboBox.getEditor().getItem() : myComboBox.getSelectedItem();
    return item == null ? "" : item.toString();
  }
}
