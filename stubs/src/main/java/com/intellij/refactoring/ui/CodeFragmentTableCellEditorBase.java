// Stand-in for the host platform: edits a table cell that holds a code fragment in an editor field on the fragment's document.
package com.intellij.refactoring.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.ui.EditorTextField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CodeFragmentTableCellEditorBase extends AbstractCellEditor implements TableCellEditor {
  protected final Project myProject;
  private final FileType myFileType;
  private PsiCodeFragment myCodeFragment;
  private EditorTextField myEditorTextField;

  public CodeFragmentTableCellEditorBase(Project project, FileType fileType) {
    myProject = project;
    myFileType = fileType;
  }

  /** The field that edits [document]. */
  protected EditorTextField createEditorField(Document document) {
    return new EditorTextField(document, myProject, myFileType, false, true);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    myCodeFragment = (PsiCodeFragment)value;
    myEditorTextField = createEditorField(PsiDocumentManager.getInstance(myProject).getDocument(myCodeFragment));
    return myEditorTextField;
  }

  /** The fragment, with the field's text written into its document. */
  @Override
  public Object getCellEditorValue() {
    myEditorTextField.commitText();
    return myCodeFragment;
  }
}
