// Stand-in for the host platform: the table model of the change-signature dialog's parameters, a list table model whose rows the
// subclass makes from the parameters, with the columns it builds from the bases here.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.CodeFragmentTableCellEditorBase;
import com.intellij.refactoring.ui.CodeFragmentTableCellRenderer;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ParameterTableModelBase<P extends ParameterInfo, I extends ParameterTableModelItemBase<P>> extends ListTableModel<I> {
  protected final PsiElement myTypeContext;
  protected final PsiElement myDefaultValueContext;

  @SuppressWarnings("unchecked")
  public ParameterTableModelBase(PsiElement typeContext, PsiElement defaultValueContext, ColumnInfo... columnInfos) {
    super(columnInfos);
    myTypeContext = typeContext;
    myDefaultValueContext = defaultValueContext;
  }

  /** The row of [parameterInfo]; of a new parameter when null. */
  protected abstract I createRowItem(P parameterInfo);

  /** A column whose renderer and editor are made for each item. */
  protected abstract static class ColumnInfoBase<P extends ParameterInfo, I extends ParameterTableModelItemBase<P>, Aspect> extends ColumnInfo<I, Aspect> {
    protected ColumnInfoBase(String name) {
      super(name);
    }

    /**
     * This stub makes a new renderer and editor on every call; the platform's column makes each
     * once, on the first call, and reuses it.
     */
    @Override
    public TableCellRenderer getRenderer(I item) {
      return doCreateRenderer(item);
    }

    @Override
    public TableCellEditor getEditor(I item) {
      return doCreateEditor(item);
    }

    protected abstract TableCellRenderer doCreateRenderer(I item);

    protected abstract TableCellEditor doCreateEditor(I item);
  }

  /** The column of the parameters' types: the type code fragment of each row, edited as code of the file type. */
  protected static class TypeColumn<P extends ParameterInfo, I extends ParameterTableModelItemBase<P>> extends ColumnInfoBase<P, I, PsiCodeFragment> {
    protected final Project myProject;
    private final FileType myFileType;

    public TypeColumn(Project project, FileType fileType, String title) {
      super(title);
      myProject = project;
      myFileType = fileType;
    }

    @Override
    public PsiCodeFragment valueOf(I item) {
      return item.typeCodeFragment;
    }

    @Override
    public boolean isCellEditable(I item) {
      return true;
    }

    @Override
    public TableCellRenderer doCreateRenderer(I item) {
      return new CodeFragmentTableCellRenderer(myProject, myFileType);
    }

    @Override
    public TableCellEditor doCreateEditor(I item) {
      return new CodeFragmentTableCellEditorBase(myProject, myFileType);
    }
  }

  /** The column of the parameters' default values: the default value code fragment of each row, edited as code of the file type. */
  protected static class DefaultValueColumn<P extends ParameterInfo, I extends ParameterTableModelItemBase<P>>
    extends ColumnInfoBase<P, I, PsiCodeFragment> {
    private final Project myProject;
    private final FileType myFileType;

    public DefaultValueColumn(Project project, FileType fileType, String title) {
      super(title);
      myProject = project;
      myFileType = fileType;
    }

    @Override
    public PsiCodeFragment valueOf(I item) {
      return item.defaultValueCodeFragment;
    }

    @Override
    public boolean isCellEditable(I item) {
      return true;
    }

    @Override
    public TableCellRenderer doCreateRenderer(I item) {
      return new CodeFragmentTableCellRenderer(myProject, myFileType);
    }

    @Override
    public TableCellEditor doCreateEditor(I item) {
      return new CodeFragmentTableCellEditorBase(myProject, myFileType);
    }
  }
}
