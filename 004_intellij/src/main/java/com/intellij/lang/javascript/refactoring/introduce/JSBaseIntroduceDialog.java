package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.refactoring.JSNamesValidation;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.refactoring.ui.NameSuggestionsField;
import com.intellij.ui.EditorComboBox;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * The dialog of an introduce refactoring: the name (checked to be an identifier that clashes with
 * nothing), the type, and whether all occurrences are replaced.
 */
public abstract class JSBaseIntroduceDialog<T extends IntroducedEntityInfoProvider> extends DialogWrapper implements BaseIntroduceSettings {
  protected final Project myProject;
  private final T myEntityInfoProvider;
  private final String myTitleKey;

  protected JSBaseIntroduceDialog(Project project, T entityInfoProvider, String titleKey) {
    super(project);
    myProject = project;
    myEntityInfoProvider = entityInfoProvider;
    myTitleKey = titleKey;
  }

  public T getEntityInfoProvider() {
    return myEntityInfoProvider;
  }

  protected abstract NameSuggestionsField getNameField();

  protected abstract JLabel getNameLabel();

  protected abstract JPanel getPanel();

  protected abstract JCheckBox getReplaceAllCheckBox();

  protected abstract JComboBox<?> getVarTypeField();

  /** An editable field for the type of the new entity, empty at first. */
  protected EditorComboBox configureTypeField() {
    return new EditorComboBox("");
  }

  /** The name field, offering the names that the provider suggests. */
  protected NameSuggestionsField configureNameField() {
    return new NameSuggestionsField(myEntityInfoProvider.suggestCandidateNames(), myProject);
  }

  protected void doInit() {
    setTitle(JavaScriptBundle.message(myTitleKey));
    // The check box and label are touched only after init(), which builds the dialog's content.
    init();
    getReplaceAllCheckBox().setText(JavaScriptBundle.message("javascript.introduce.variable.replace.all.occurrences"));
    getNameLabel().setLabelFor(getNameField());
  }

  @Override
  public String getVariableName() {
    // Surrounding spaces don't count: "  total " is validated and declared as "total".
    return getNameField().getEnteredName().trim();
  }

  @Override
  public @Nullable String getVariableType() {
    Object item = getVarTypeField().getSelectedItem();
    String type = item == null ? null : item.toString().trim();
    // An empty or all-blank type reads as null, so no type is written into the declaration.
    return StringUtil.isEmpty(type) ? null : type;
  }

  @Override
  public boolean isReplaceAllOccurrences() {
    return getReplaceAllCheckBox().isSelected();
  }

  /** Throws when the chosen name can't be taken: it is no identifier, or something visible has it. */
  protected void checkIsValid() throws ConfigurationException {
    String name = getVariableName();
    // The identifier check comes first, so a malformed name is reported as invalid, not as a
    // conflict.
    if (!JSNamesValidation.isIdentifier(name, null)) {
      throw new ConfigurationException(JavaScriptBundle.message("javascript.introduce.variable.invalid.name", name));
    }
    if (!myEntityInfoProvider.checkConflicts(name)) {
      throw new ConfigurationException(JavaScriptBundle.message("javascript.introduce.element.already.exists", name));
    }
  }

  /**
   * On failure the error is shown and the dialog stays open; super.doOKAction() is never reached,
   * so showAndGet() cannot return true for a name that failed.
   */
  @Override
  protected void doOKAction() {
    try {
      checkIsValid();
    }
    catch (ConfigurationException e) {
      Messages.showErrorDialog(myProject, e.getMessage(), getTitle());
      return;
    }
    super.doOKAction();
  }
}
