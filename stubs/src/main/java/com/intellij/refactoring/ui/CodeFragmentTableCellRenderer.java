// Stand-in for the host platform: shows a table cell that holds a code fragment as the fragment's text.
package com.intellij.refactoring.ui;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCodeFragment;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CodeFragmentTableCellRenderer extends DefaultTableCellRenderer {
  public CodeFragmentTableCellRenderer(Project project, FileType fileType) {
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return super.getTableCellRendererComponent(table, value instanceof PsiCodeFragment fragment ? fragment.getText() : value, isSelected,
                                               hasFocus, row, column);
  }
}
