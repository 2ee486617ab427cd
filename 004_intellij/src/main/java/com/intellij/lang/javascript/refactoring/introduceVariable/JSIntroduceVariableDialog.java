/*
 * The constructor builds the controls and sets their state, createCenterPanel lays them out, and
 * the base dialog reads the name, the type and replace-all through the getters. On OK the chosen
 * keyword is stored for the project, so it becomes the next default.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.refactoring.introduce.BasicIntroducedEntityInfoProvider;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.NameSuggestionsField;
import com.intellij.ui.EditorComboBox;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBRadioButton;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Introduce Variable dialog: the name, the type where the dialect has types, the keyword (var,
 * let or const, as the dialect allows) and whether all occurrences are replaced.
 */
public class JSIntroduceVariableDialog extends JSBaseIntroduceDialog<BasicIntroducedEntityInfoProvider> implements Settings {
  private final JLabel myNameLabel = new JLabel(JavaScriptBundle.message("javascript.introduce.variable.name.prompt"));
  private final NameSuggestionsField myNameField;
  private final EditorComboBox myVarType;
  private final JCheckBox myReplaceAllCheckBox = new JBCheckBox();
  /**
   * An EnumMap iterates in enum declaration order, which fixes both the order of the buttons in
   * the panel and the order of the lookup in getIntroducedVarType.
   */
  private final Map<Settings.IntroducedVarType, JBRadioButton> myVarTypeButtons = new EnumMap<>(Settings.IntroducedVarType.class);
  private final DialectOptionHolder myDialect;
  private JPanel myPanel;

  public JSIntroduceVariableDialog(Project project, JSExpression[] occurrences, JSExpression initializer, PsiElement scope,
                                   Settings.IntroducedVarType defaultType) {
    super(project, new BasicIntroducedEntityInfoProvider(initializer, occurrences, scope), "javascript.introduce.variable.title");
    myNameField = configureNameField();
    myVarType = configureTypeField();
    // The dialect comes from the initializer; when it is null the dialog shows no type row.
    myDialect = DialectDetector.dialectOfElement(initializer);
    ButtonGroup group = new ButtonGroup();
    for (Settings.IntroducedVarType type : Settings.IntroducedVarType.values()) {
      JBRadioButton button = new JBRadioButton(StringUtil.toLowerCase(type.name()));
      // Keywords that the dialect does not allow are shown disabled rather than left out.
      button.setEnabled(JSIntroduceVariableHandler.varTypeEnabled(myDialect, type));
      button.setSelected(type == defaultType);
      group.add(button);
      myVarTypeButtons.put(type, button);
    }
    // Replace-all is checked and enabled only when there is more than one occurrence; with a
    // single occurrence it stays unchecked and cannot be changed.
    myReplaceAllCheckBox.setSelected(occurrences.length > 1);
    myReplaceAllCheckBox.setEnabled(occurrences.length > 1);
    // doInit comes last, after every control exists, because the dialog builds its center panel
    // from these fields.
    doInit();
  }

  @Override
  protected JComponent createCenterPanel() {
    myPanel = new JPanel();
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
    myPanel.add(myNameLabel);
    myPanel.add(myNameField);
    // The type label and field appear only when the dialect has types.
    if (myDialect != null && myDialect.hasFeature(JSLanguageFeature.TYPES)) {
      myPanel.add(new JLabel(JavaScriptBundle.message("javascript.introduce.variable.type.prompt")));
      myPanel.add(myVarType);
    }
    for (JBRadioButton button : myVarTypeButtons.values()) {
      myPanel.add(button);
    }
    myPanel.add(myReplaceAllCheckBox);
    return myPanel;
  }

  @Override
  protected void doOKAction() {
    super.doOKAction();
    // The keyword is stored only when the dialog actually closed with OK.
    if (isOK()) JSIntroduceVariableHandler.setLastIntroduceType(myProject, getIntroducedVarType());
  }

  @Override
  public Settings.IntroducedVarType getIntroducedVarType() {
    for (Map.Entry<Settings.IntroducedVarType, JBRadioButton> entry : myVarTypeButtons.entrySet()) {
      if (entry.getValue().isSelected()) return entry.getKey();
    }
    // VAR is the fallback when no button is selected.
    return Settings.IntroducedVarType.VAR;
  }

  @Override
  protected NameSuggestionsField getNameField() {
    return myNameField;
  }

  @Override
  protected JLabel getNameLabel() {
    return myNameLabel;
  }

  @Override
  protected JPanel getPanel() {
    return myPanel;
  }

  @Override
  protected JCheckBox getReplaceAllCheckBox() {
    return myReplaceAllCheckBox;
  }

  @Override
  protected JComboBox<?> getVarTypeField() {
    return myVarType;
  }
}
