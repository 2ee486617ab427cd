// Stand-in for the host platform: edits a table cell by choosing from the items a subclass gives, in a Swing combo box.
package com.intellij.util.ui;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public abstract class ComboBoxCellEditor extends DefaultCellEditor {
  public ComboBoxCellEditor() {
    super(new JComboBox<String>());
  }

  protected abstract List<String> getComboBoxItems();

  @Override
  @SuppressWarnings("unchecked")
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    JComboBox<String> comboBox = (JComboBox<String>)getComponent();
    comboBox.setModel(new DefaultComboBoxModel<>(getComboBoxItems().toArray(new String[0])));
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
}
