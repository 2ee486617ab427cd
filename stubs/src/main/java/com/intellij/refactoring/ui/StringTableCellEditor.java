// Stand-in for the host platform: edits a table cell that holds a string in a plain Swing text field.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class StringTableCellEditor extends DefaultCellEditor {
  public StringTableCellEditor(Project project) {
    super(new JTextField());
  }
}
