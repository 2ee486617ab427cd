/*
 * Builds the table model behind the JavaScript/TypeScript change-signature dialog. The constructor
 * picks a set of columns from its flags and titles, and createRowItem wraps each parameter info in
 * a row item that holds editable code fragments for its type, default value and initializer. Each
 * column reads and writes one property of the row's parameter and supplies its own renderer or
 * editor. In TypeScript the name and the optional flag are linked: a trailing "?" on the name
 * makes the parameter optional and also locks the initializer cell. Every code fragment created
 * here hides all intention actions.
 */
package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.parsing.JavaScriptParserBase;
import com.intellij.lang.javascript.psi.JSElementFactory;
import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.lang.javascript.refactoring.ui.JSEditorTextField;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.IntentionFilterOwner;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.ProjectScope;
import com.intellij.refactoring.changeSignature.ParameterTableModelBase;
import com.intellij.refactoring.changeSignature.ParameterTableModelItemBase;
import com.intellij.refactoring.ui.CodeFragmentTableCellEditorBase;
import com.intellij.refactoring.ui.CodeFragmentTableCellRenderer;
import com.intellij.refactoring.ui.StringTableCellEditor;
import com.intellij.ui.BooleanTableCellEditor;
import com.intellij.ui.BooleanTableCellRenderer;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ComboBoxCellEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSParameterTableModel extends ParameterTableModelBase<JSParameterInfo, JSParameterTableModelItem> {
  public JSParameterTableModel(@NotNull PsiElement defaultValueContext,
                               @Nullable @NlsContexts.ColumnName String defaultValueColumnTitle,
                               @Nullable @NlsContexts.ColumnName String initializerColumnTitle,
                               boolean showTypeColumn,
                               boolean showOptionalColumn,
                               boolean isParameterProperty) {
    // The same element is passed as both context arguments of the base model. The column list must
    // exist before the instance does, so getColumns is static and is given the file type derived
    // from the context.
    super(defaultValueContext, defaultValueContext, getColumns(defaultValueContext.getProject(), defaultValueColumnTitle,
                                                               initializerColumnTitle, showTypeColumn, showOptionalColumn,
                                                               isParameterProperty,
                                                               JSChangeSignatureDialog.getFileTypeFromContext(defaultValueContext)));
  }

  private static ColumnInfo[] getColumns(Project project,
                                         @Nullable @NlsContexts.ColumnName String defaultValueColumnTitle,
                                         @Nullable @NlsContexts.ColumnName String initializerColumnTitle,
                                         boolean showTypeColumn,
                                         boolean showOptionalColumn, boolean isParameterProperty, final @NotNull LanguageFileType fileType) {
    // Columns are added in display order: modifier, name, type, initializer, default value,
    // optional flag. For example, showTypeColumn true with both titles null and the other flags
    // false yields just the name and type columns.
    Collection<ColumnInfo> result = new ArrayList<>();
    if (isParameterProperty) {
      result.add(new JSParameterModifierColumn());
    }
    // The name column is added on both branches, so it is always present; the type column follows
    // it only when requested.
    if (showTypeColumn) {
      result.add(new DeclarationColumn(project));
      result.add(new JSTypeColumn(project, fileType));
    } else {
      result.add(new DeclarationColumn(project));
    }

    // A null title leaves the column out, so each title also acts as that column's on/off switch.
    if (initializerColumnTitle != null) {
      result.add(new InitializerColumn(project, fileType, initializerColumnTitle));
    }

    if (defaultValueColumnTitle != null) {
      result.add(new DefaultValueColumn(project, fileType, defaultValueColumnTitle));
    }

    if (showOptionalColumn) {
      result.add(new OptionalFlagColumn());
    }

    return result.toArray(ColumnInfo.EMPTY_ARRAY);
  }

  @Override
  protected JSParameterTableModelItem createRowItem(@Nullable JSParameterInfo parameterInfo) {
    // A null info means a fresh row typed in by the user. It gets a new parameter info built from
    // empty texts, -1 and false, with the dialect of the context element.
    if (parameterInfo == null) {
      parameterInfo = new JSParameterInfo("", "", "", "", -1, false, DialectDetector.dialectOfElement(myDefaultValueContext));
    }

    // Each row gets its own three fragments, all parsed against the context element so completion
    // and resolution see the surrounding code.
    final JSExpressionCodeFragment paramTypeCodeFragment = createParameterTypeCellFragment(parameterInfo.getTypeText(), myDefaultValueContext);
    final JSExpressionCodeFragment defaultValueCodeFragment = createDefaultValueCellFragment(parameterInfo.getDefaultValue(), myDefaultValueContext);
    final JSExpressionCodeFragment initializerCodeFragment = createInitializerCellFragment(parameterInfo.getInitializer(), myDefaultValueContext);

    return new JSParameterTableModelItem(parameterInfo, paramTypeCodeFragment, defaultValueCodeFragment, initializerCodeFragment);
  }

  public static @NotNull JSExpressionCodeFragment createParameterTypeCellFragment(@Nullable String text, @NotNull PsiElement context) {

    final JSLanguageDialect dialect = JSChangeSignatureDialog.getDialectFromContext(context);
    // ECMA4 dialects parse the text in the Type context; the others use TypeAllowEmpty, which
    // accepts an empty type. Type fragments complete over the all-scope, which includes libraries,
    // while initializer fragments use only the project scope.
    JavaScriptParserBase.ForceContext codeFragmentType = dialect.getOptionHolder().isECMA4 ?
                                                         JavaScriptParserBase.ForceContext.Type :
                                                         JavaScriptParserBase.ForceContext.TypeAllowEmpty;
    JSExpressionCodeFragment fragment =
      JSElementFactory.createExpressionCodeFragment(context.getProject(), StringUtil.notNullize(text), context, dialect,
                                                    ProjectScope.getAllScope(context.getProject()),
                                                    JSElementFactory.TopLevelCompletion.YES, codeFragmentType);
    fragment.setIntentionActionsFilter(intentionsNotAvailable);
    return fragment;
  }

  /**
   * Default values are parsed exactly like initializers. A null text becomes "" here, and the
   * callee would map it the same way.
   */
  public static JSExpressionCodeFragment createDefaultValueCellFragment(String text, PsiElement context) {
    return createInitializerCellFragment(StringUtil.notNullize(text), context);
  }

  public static JSExpressionCodeFragment createInitializerCellFragment(String text, PsiElement context) {
    // Initializer fragments pass no forced parse context (null) and restrict top-level completion
    // to literal values.
    JSExpressionCodeFragment fragment = JSElementFactory.createExpressionCodeFragment(context.getProject(), StringUtil.notNullize(text),
                                                                                      context,
                                                                                      JSChangeSignatureDialog.getDialectFromContext(
                                                                                        context),
                                                                                      ProjectScope.getProjectScope(
                                                                                        context.getProject()),
                                                                                      JSElementFactory.TopLevelCompletion.LITERAL_VALUES,
                                                                                      null);
    fragment.setIntentionActionsFilter(intentionsNotAvailable);
    return fragment;
  }

  // Hides every intention action inside the table's code fragments
  private static final IntentionFilterOwner.IntentionActionsFilter intentionsNotAvailable = action -> false;

  /**
   * Keeps the file type so that the editor it builds can use it, and replaces the default type
   * editor with one backed by JSEditorTextField.
   */
  private static class JSTypeColumn extends TypeColumn<JSParameterInfo, JSParameterTableModelItem> {
    private final LanguageFileType myLanguageFileType;

    JSTypeColumn(Project project, LanguageFileType languageFileType) {
      super(project, languageFileType, JavaScriptBundle.message("change.signature.column.type"));
      myLanguageFileType = languageFileType;
    }

    @Override
    public TableCellEditor doCreateEditor(JSParameterTableModelItem o) {
      return new CodeFragmentTableCellEditorBase(myProject, myLanguageFileType) {
        @Override
        protected EditorTextField createEditorField(final Document document) {
          return new JSEditorTextField(myProject, document, false, null);
        }
      };
    }
  }

  /**
   * Shows and edits the parameter's declaration text as a plain string, drawn by a coloured
   * renderer.
   */
  private static class DeclarationColumn extends ColumnInfoBase<JSParameterInfo, JSParameterTableModelItem, String> {
    private final Project myProject;

    DeclarationColumn(Project project) {
      super(JavaScriptBundle.message("change.signature.column.name"));
      myProject = project;
    }

    @Override
    protected TableCellRenderer doCreateRenderer(JSParameterTableModelItem item) {
      return new ColoredTableCellRenderer() {
        @Override
        public void customizeCellRenderer(final @NotNull JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                          int column) {
          // A null value leaves the cell blank.
          if (value == null) return;
          final SimpleTextAttributes regularAttributes = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, null);
          // A selected or focused cell is always drawn in the selected, unfocused state taken from
          // the table, and its focus border is switched off.
          if (isSelected || hasFocus) {
            acquireState(table, true, false, row, column);
            getCellState().updateRenderer(this);
            setPaintFocusBorder(false);
          }
          append((String)value, regularAttributes);
        }
      };
    }

    @Override
    public @Nullable String valueOf(JSParameterTableModelItem item) {
      return item.parameter.getDeclarationText();
    }

    /**
     * In TypeScript, setting the name also recomputes the optional flag. There a trailing "?" on the
     * declaration text marks the parameter optional, so the two values stay in sync.
     */
    @Override
    public void setValue(final JSParameterTableModelItem item, final String value) {
      item.parameter.setDeclarationText(value);
      // For example, typing "x?" sets the flag to true, and renaming it back to "x" sets it to
      // false. Outside TypeScript the flag is left untouched.
      DialectOptionHolder dialect = item.parameter.getDialect();
      if (dialect != null && dialect.isTypeScript) {
        item.parameter.setOptional(isDeclaredOptional(item.parameter));
      }
    }

    @Override
    public boolean isCellEditable(JSParameterTableModelItem item) {
      // Destructuring parameters keep their declaration text read-only.
      return !item.parameter.isDestructuringParameter();
    }

    @Override
    public TableCellEditor doCreateEditor(JSParameterTableModelItem o) {
      return new StringTableCellEditor(myProject) {
      };
    }
  }

  /**
   * Displays and edits the row's initializer fragment as code in the dialog's file type.
   */
  private static class InitializerColumn
    extends ColumnInfoBase<JSParameterInfo, JSParameterTableModelItem, PsiCodeFragment> {
    private final Project myProject;
    private final LanguageFileType myLanguageFileType;

    InitializerColumn(Project project, LanguageFileType languageFileType, @NlsContexts.ColumnName @NotNull String initializerColumnTitle) {
      super(initializerColumnTitle);
      myProject = project;
      myLanguageFileType = languageFileType;
    }

    @Override
    public boolean isCellEditable(JSParameterTableModelItem item) {
      // Rest parameters and TypeScript names ending in "?" cannot take an initializer. For
      // example, a row named "opts?" shows a locked initializer cell.
      return !item.parameter.isRest() && !isDeclaredOptional(item.parameter);
    }

    @Override
    public PsiCodeFragment valueOf(JSParameterTableModelItem item) {
      return item.initializerCodeFragment;
    }

    @Override
    public TableCellRenderer doCreateRenderer(JSParameterTableModelItem item) {
      return new CodeFragmentTableCellRenderer(myProject, myLanguageFileType);
    }

    @Override
    public TableCellEditor doCreateEditor(JSParameterTableModelItem item) {
      return new CodeFragmentTableCellEditorBase(myProject, myLanguageFileType) {
        @Override
        protected EditorTextField createEditorField(final Document document) {
          return new JSEditorTextField(myProject, document, false, null);
        }
      };
    }
  }

  /**
   * Appears only for parameter properties. It edits the modifier text through a combo box limited
   * to a fixed list of choices.
   */
  private static class JSParameterModifierColumn extends ColumnInfo<ParameterTableModelItemBase<JSParameterInfo>, String> {
    JSParameterModifierColumn() {
      super(JavaScriptBundle.message("change.signature.column.name.modifier"));
    }

    @Override
    public boolean isCellEditable(ParameterTableModelItemBase<JSParameterInfo> item) {
      return true;
    }

    @Override
    public @Nullable String valueOf(ParameterTableModelItemBase<JSParameterInfo> item) {
      return item.parameter.getModifiersText();
    }

    @Override
    public void setValue(ParameterTableModelItemBase<JSParameterInfo> item, String value) {
      // The chosen string is stored as-is, so a combined choice such as "private readonly" is kept
      // as one text.
      item.parameter.setModifiersText(value);
    }

    /**
     * The leading empty string lets the user remove every modifier.
     */
    private static final List<String> ITEMS = Arrays.asList("", "public", "private", "protected",
                                                            "public readonly", "private readonly", "protected readonly");

    @Override
    public TableCellEditor getEditor(ParameterTableModelItemBase<JSParameterInfo> item) {
      return new ComboBoxCellEditor() {
        @Override
        protected List<String> getComboBoxItems() {
          return ITEMS;
        }
      };
    }

    @Override
    public int getWidth(JTable table) {
      return 180;
    }
  }

  /**
   * Shows the optional flag as a check box.
   */
  private static class OptionalFlagColumn extends ColumnInfo<ParameterTableModelItemBase<JSParameterInfo>, Boolean> {
    OptionalFlagColumn() {
      super(JavaScriptBundle.message("change.signature.column.name.optional.flag"));
    }

    @Override
    public boolean isCellEditable(ParameterTableModelItemBase<JSParameterInfo> item) {
      // Only new rows that are not rest parameters can be toggled, so the flag stays read-only for
      // existing parameters. isEllipsisType is true exactly for rest parameters.
      return !item.isEllipsisType() && item.parameter.isNew();
    }

    @Override
    public Boolean valueOf(ParameterTableModelItemBase<JSParameterInfo> item) {
      return item.parameter.isOptional();
    }

    @Override
    public void setValue(ParameterTableModelItemBase<JSParameterInfo> item, Boolean value) {
      // The value is unboxed, so the editor has to supply a non-null Boolean.
      item.parameter.setOptional(value.booleanValue());
    }

    @Override
    public TableCellRenderer getRenderer(ParameterTableModelItemBase<JSParameterInfo> item) {
      return new BooleanTableCellRenderer();
    }

    @Override
    public TableCellEditor getEditor(ParameterTableModelItemBase<JSParameterInfo> o) {
      return new BooleanTableCellEditor();
    }

    @Override
    public int getWidth(JTable table) {
      return 55;
    }
  }

  /**
   * Returns true only for a TypeScript-dialect parameter whose declaration text ends in "?". A
   * null parameter, a missing dialect or a non-TypeScript dialect gives false. For example, "x?"
   * gives true in TypeScript but false in plain JavaScript.
   */
  private static boolean isDeclaredOptional(@Nullable JSParameterInfo parameter) {
    if (parameter == null) {
      return false;
    }
    DialectOptionHolder dialect = parameter.getDialect();
    if (dialect == null || !dialect.isTypeScript) {
      return false;
    }
    return StringUtil.endsWith(parameter.getDeclarationText(), "?");
  }
}
