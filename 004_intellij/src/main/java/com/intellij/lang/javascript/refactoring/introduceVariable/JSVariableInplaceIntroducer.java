/*
 * Holds the current keyword in myVarType, first taken from the initial settings. Each time the
 * introduction is done, getInplaceIntroduceSettings builds a fresh Settings from the current name,
 * replace-all choice, type and keyword. Clicking a keyword button changes myVarType, stores it for
 * the project and restarts the template. The cleanup runnable runs after the base post-introduce
 * tasks.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceDialog;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ui.components.JBRadioButton;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Introduce Variable in place: the keyword can be changed beside the name (var, let or const, as the
 * dialect allows), which redoes the introduction with it and remembers it for the project.
 */
public class JSVariableInplaceIntroducer extends JSVariableInplaceIntroducerBase {
  private final Runnable myCleanup;
  private final boolean mySilent;
  /**
   * Changed by the radio-button listeners; read when the next settings are built.
   */
  private Settings.IntroducedVarType myVarType;

  public JSVariableInplaceIntroducer(Project project,
                                     Editor editor,
                                     JSExpression[] occurrences,
                                     JSBaseIntroduceHandler<? extends PsiElement, BaseIntroduceSettings, ? extends JSBaseIntroduceDialog> handler,
                                     JSBaseIntroduceHandler.BaseIntroduceContext<BaseIntroduceSettings> introduceContext,
                                     Runnable cleanup,
                                     boolean silent) {
    super(project, editor, occurrences, JavaScriptFileType.INSTANCE, handler, introduceContext);
    myCleanup = cleanup;
    mySilent = silent;
    // The initial settings must implement Settings, or this cast fails.
    myVarType = ((Settings)introduceContext.settings).getIntroducedVarType();
  }

  @Override
  protected BaseIntroduceSettings getInplaceIntroduceSettings(String name) {
    // The values are copied into locals, so each returned Settings is a snapshot that later
    // keyword changes do not alter.
    final boolean replaceAll = isReplaceAllOccurrences();
    final String type = myInitialSettings.getVariableType();
    final Settings.IntroducedVarType varType = myVarType;
    return new Settings() {
      @Override
      public boolean isReplaceAllOccurrences() {
        return replaceAll;
      }

      @Override
      public String getVariableName() {
        return name;
      }

      @Override
      public String getVariableType() {
        return type;
      }

      @Override
      public Settings.IntroducedVarType getIntroducedVarType() {
        return varType;
      }
    };
  }

  @Override
  protected JComponent getComponent() {
    // In silent mode there is no keyword panel.
    if (mySilent) return null;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    ButtonGroup group = new ButtonGroup();
    for (Settings.IntroducedVarType type : Settings.IntroducedVarType.values()) {
      // Keywords that the dialect does not allow are left out, not disabled as in the dialog.
      if (!JSIntroduceVariableHandler.varTypeEnabled(myDialectOptionHolder, type)) continue;
      JBRadioButton button = new JBRadioButton(StringUtil.toLowerCase(type.name()));
      // The button cannot take keyboard focus.
      button.setFocusable(false);
      button.setSelected(type == myVarType);
      button.addActionListener(e -> {
        myVarType = type;
        JSIntroduceVariableHandler.setLastIntroduceType(myProject, type);
        // Restarting redoes the introduction with the new keyword through
        // getInplaceIntroduceSettings.
        restartInplaceIntroduceTemplate();
      });
      group.add(button);
      panel.add(button);
    }
    return panel;
  }

  @Override
  protected void performPostIntroduceTasks() {
    super.performPostIntroduceTasks();
    // The cleanup runs only after the base post-introduce tasks are done.
    myCleanup.run();
  }
}
