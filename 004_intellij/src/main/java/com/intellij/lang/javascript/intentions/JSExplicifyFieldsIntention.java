package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.util.IntentionName;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.inspections.NewLineEraser;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.NonFocusableCheckBox;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns implicit fields, created by assigning to this.x inside a function, into explicit class
 * member declarations. It can optionally move a simple initializer into the declaration.
 */
public class JSExplicifyFieldsIntention extends JSInitializeFieldsIntentionBase {
  private static final String MOVE_TO_INITIALIZER = "JSExplicifyFields.moveToInitializer";
  private JCheckBox myCheckBox = null;

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("javascript.intention.explicit.fields");
  }

  @Override
  @NotNull
  protected @IntentionName String getSingleText() {
    return JavaScriptBundle.message("javascript.intention.explicit.fields.single");
  }

  @Override
  protected String getDialogTitle() {
    return JavaScriptBundle.message("javascript.intention.explicit.fields.dialog.title");
  }

  @Override
  protected ImplicitFields includeImplicitFields(final PsiElement element) {
    return ImplicitFields.ONLY_IMPLICIT;
  }

  @Override
  protected boolean isPassingDialect(DialectOptionHolder holder) {
    return holder.isJavaScript();
  }

  @Override
  protected boolean isPassingLocation(@NotNull final PsiElement element, final JSFunction method, final JSParameterList parameterList) {
    // Besides the base locations, the intention is also offered on a this-qualified reference.
    if (super.isPassingLocation(element, method, parameterList)) {
      return true;
    }

    JSReferenceExpression reference = PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class);
    return reference != null && reference.getQualifier() instanceof JSThisExpression;
  }

  @Override
  @NotNull
  protected List<? extends PsiElement> collectNamedElements(JSFunction function, Set<String> names) {
    // Nested functions are skipped, so only this.x assignments belonging to this function itself
    // are collected.
    return SyntaxTraverser.psiTraverser(function).forceIgnore(element -> element instanceof JSFunction)
      .filter(JSReferenceExpression.class)
      .filter(o -> o.getQualifier() instanceof JSThisExpression && o.getParent() instanceof JSDefinitionExpression)
      .map(JSReferenceExpression::resolve)
      .filter(target -> target instanceof JSNamedElement && names.contains(((JSNamedElement)target).getName())).toList();
  }

  @Override
  protected JComponent @Nullable [] getOptionControls() {
    return new JComponent[]{myCheckBox = new MyCheckBox()};
  }

  @Override
  protected void doInvoke(Project project, JSFunction function, List<JSNamedElement> elements) {
    PsiElement classAnchor = computeClassAnchor(function);
    final String semicolon = JSCodeStyleSettings.getSemicolon(function);
    final JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(function);

    for (JSNamedElement element : elements) {
      String newText = element.getName();
      // A type annotation is added only in dialects with type support, and never for an any type.
      if (dialect != null && dialect.getOptionHolder().hasFeature(JSLanguageFeature.TYPES)) {
        final JSType type = JSTypeUtils.getTypeOfElement(element);
        if (type != null && !JSTypeUtils.isAnyType(type)) {
          newText += ": " + type.getTypeText(JSType.TypeTextFormat.CODE);
        }
      }

      // The statement two levels above the definition is the assignment's enclosing statement. It
      // is the one whose comments are moved and which is deleted when the initializer moves.
      PsiElement statement = element.getParent().getParent();
      boolean doMove = false;
      // An open dialog's checkbox takes priority. Without a dialog, the stored project setting is
      // used, and it defaults to moving.
      if (myCheckBox != null && myCheckBox.isSelected() ||
          myCheckBox == null && TRUE.equals(PropertiesComponent.getInstance(project).getValue(MOVE_TO_INITIALIZER, TRUE))
      ) {
        if (element instanceof JSDefinitionExpression) {
          JSExpression initializer = ((JSDefinitionExpression)element).getInitializer();
          if (initializer != null) {
            // An initializer is moved only if it contains no reference expressions. For example,
            // "this.x = 5" becomes "x = 5;", while "this.x = a + 1" keeps its original assignment.
            if (SyntaxTraverser.psiTraverser(initializer).filter(JSReferenceExpression.class).isEmpty()) {
              doMove = true;
              newText += " = " + initializer.getText();
            }
          }
        }
      }

      newText += semicolon;
      // Each new member is inserted after the previous one, so fields keep the order in which they
      // were collected.
      classAnchor = addClassMember(project, classAnchor, dialect, newText);

      if (statement instanceof JSStatement) {
        HashSet<PsiElement> anchors = ContainerUtil.newHashSet(classAnchor);
        // The statement's comments go to the new member so they are not lost if the statement is
        // deleted.
        new CommentsMover((JSSourceElement)statement).move(anchors, anchors);
      }

      if (doMove) {
        removeStatement(statement);
      }
    }
  }

  private static void removeStatement(PsiElement statement) {
    // The eraser is created before the deletion so it can tidy the blank line left behind once the
    // statement is gone.
    final NewLineEraser eraser = new NewLineEraser(statement);
    statement.delete();
    eraser.process();
  }

  /**
   * Dialog option that is persisted under MOVE_TO_INITIALIZER as TRUE or FALSE, with TRUE as the
   * default.
   */
  private static final class MyCheckBox extends NonFocusableCheckBox implements OptionComponent {
    private MyCheckBox() {
      super(JavaScriptBundle.message("checkbox.move.simple.expressions.to.field.initializer"));
    }

    @Override
    @NotNull
    public String getKey() {
      return MOVE_TO_INITIALIZER;
    }

    @Override
    @NotNull
    public String getValue() {
      return isSelected() ? TRUE : FALSE;
    }

    @Override
    @NotNull
    public String getDefaultValue() {
      return TRUE;
    }

    @Override
    public void init(final String state) {
      setSelected(TRUE.equals(state));
    }
  }
}
