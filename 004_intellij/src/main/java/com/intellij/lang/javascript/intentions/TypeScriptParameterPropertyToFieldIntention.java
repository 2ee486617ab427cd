/*
 * Turns a TypeScript constructor parameter property (a parameter that carries readonly, override
 * or an explicit access modifier) into a plain class field plus an assignment in the constructor
 * body. isAvailable allows the action only for such a parameter of a constructor that has a body.
 * invoke then copies the parameter text as a new member before the constructor. It inserts
 * "this.name = name" into the body, reformats that statement, and finally strips the modifiers
 * from the parameter.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class TypeScriptParameterPropertyToFieldIntention extends JavaScriptIntention implements LowPriorityAction {
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // isAvailable returns true only when the element lies inside a JSParameter, so the assert
    // guards direct calls that skip it.
    final JSParameter param = (JSParameter) PsiTreeUtil.getParentOfType(element, JSParameter.class);
    assert param != null;
    final String semicolon = JSCodeStyleSettings.getSemicolon(param);
    // The full parameter text, modifiers and type annotation included, becomes the field
    // declaration; for example "private readonly x: number" plus the style's semicolon yields a
    // field with the same modifiers and type.
    final ASTNode newMember = JSChangeUtil.createClassMemberFromText(project, param.getText() + semicolon, DialectDetector.languageDialectOfElement(element));

    JSFunction function = (JSFunction) PsiTreeUtil.getParentOfType(param, JSFunction.class);
    assert function != null;

    JSClass clazz = (JSClass) PsiTreeUtil.getParentOfType(param, JSClass.class);
    assert clazz != null;

    // The new field goes directly before the constructor, inside the enclosing class.
    clazz.addBefore(newMember.getPsi(), function);


    final JSBlockStatement blockStatement = function.getBlock();
    assert blockStatement != null;
    final JSSourceElement[] statements = blockStatement.getStatementListItems();
    final PsiElement assignment = JSPsiElementFactory.createJSStatement(
      "this." + param.getName() + " = " + param.getName() + semicolon,
      function
    );

    PsiElement newElement = null;

    // With an empty body the assignment is added after the block's first child, so it lands as the
    // first statement.
    if (statements.length == 0) {
      newElement = blockStatement.addAfter(assignment, blockStatement.getFirstChild());
    } else {
      boolean superFound = false;

      // The loop does not stop at the first match: the assignment is added after every top-level
      // super(...) call statement, and newElement keeps the last one. This keeps the use of this
      // after super runs, which TypeScript requires in derived-class constructors.
      for (JSSourceElement statement : statements) {
        if (statement instanceof JSExpressionStatement) {
          final JSExpression expression = ((JSExpressionStatement)statement).getExpression();
          if (expression instanceof JSCallExpression) {
            JSExpression methodExpression = ((JSCallExpression)expression).getMethodExpression();
            if (methodExpression instanceof JSSuperExpression) {
              newElement = blockStatement.addAfter(assignment, statement);
              superFound = true;
            }
          }
        }
      }

      // Without a super call the assignment goes to the start of the body, as in the empty case.
      if (!superFound) {
        newElement = blockStatement.addAfter(assignment, blockStatement.getFirstChild());
      }
    }

    assert newElement != null;
    // Only the inserted statement is reformatted, not the whole constructor.
    FormatFixer.create(newElement, FormatFixer.Mode.Reformat).fixFormat();

    // Clearing the access, readonly and override modifiers leaves an ordinary parameter that no
    // longer declares a property, so the field added above replaces it; applyTo writes the changed
    // attributes back to the parameter.
    final JSAttributeListWrapper wrapperForParam = new JSAttributeListWrapper(param);

    wrapperForParam.removeAccessModifier();
    wrapperForParam.removeOriginalAttributes();
    wrapperForParam.overrideModifier(JSAttributeList.ModifierType.READONLY, false);
    wrapperForParam.overrideModifier(JSAttributeList.ModifierType.OVERRIDE, false);

    wrapperForParam.applyTo(param);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    
    final JSParameter param = (JSParameter) PsiTreeUtil.getParentOfType(element, JSParameter.class);

    // Only TypeScript parameters qualify; any other language or a caret outside a parameter falls
    // through to false.
    if (param != null && DialectDetector.isTypeScript(param)) {
      final PsiElement parent = param.getParent();
      if (!(parent instanceof JSParameterList)) return false;

      final PsiElement parentParent = parent.getParent();
      // The constructor must have a body, because invoke asserts one exists and inserts the
      // assignment into it.
      if (!(parentParent instanceof JSFunction && ((JSFunction)parentParent).isConstructor() && ((JSFunction)parentParent).getBlock() != null)) {
        return false;
      }

      final JSAttributeList attributeList = param.getAttributeList();
      // A parameter with none of these modifiers declares no field, so there is nothing to
      // convert.
      return attributeList != null && (attributeList.hasModifier(JSAttributeList.ModifierType.READONLY) ||
             attributeList.hasModifier(JSAttributeList.ModifierType.OVERRIDE) ||
             attributeList.getExplicitAccessType() != null);
    }

    return false;
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("ts.convert.parameter.property.to.field");
  }

  @Override
  @NotNull
  public String getText() {
    // The displayed text uses the same bundle key as the family name.
    return JavaScriptBundle.message("ts.convert.parameter.property.to.field");
  }
}
