/*
 * Replaces an unnamed arrow function with an equivalent `function` expression. The action is
 * offered only where the dialect supports arrow functions, the arrow is not assigned to a member,
 * and its body has no `this` reference, because a `function` expression binds `this` differently.
 * invoke finds the arrow through the named-function intention's lookup. It swaps in a generated
 * function expression with post-process formatting turned off, then reformats only the replaced
 * element.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.inspections.JSFunctionExpressionToArrowFunctionInspection;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.util.JSFunctionsRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSArrowFunctionToAnonymousIntention extends JavaScriptIntention {
  public JSArrowFunctionToAnonymousIntention() {
    // The text is fixed once here because it never depends on context.
    setText(JavaScriptBundle.message("js.convert.to.anonymous.function"));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (super.isAvailable(project, editor, element) &&
        DialectDetector.hasFeature(element, JSLanguageFeature.ARROW_FUNCTIONS)) {
      final JSFunctionExpression functionExpression = JSAnonymousToNamedFunctionIntention.getWrappingAnonymousFunction(element);
      return functionExpression != null
             && functionExpression.isArrowFunction()
             && !JSUtils.isMember(functionExpression.getElementAssignedTo())
             && !JSFunctionExpressionToArrowFunctionInspection.hasThisReferences(functionExpression);
    }

    return false;
  }


  @Override
  public void invoke(final @NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {

    final JSFunctionExpression arrowFunction = JSAnonymousToNamedFunctionIntention.getWrappingAnonymousFunction(element);
    // The assert relies on isAvailable having found an arrow at this element.
    assert arrowFunction != null;
    // When the arrow is wrapped in parentheses that qualify a reference, e.g. `(() => 1).call(x)`,
    // the parenthesized node is replaced instead, so those parentheses are dropped along with the
    // arrow.
    boolean omitParenthesis = arrowFunction.getParent() instanceof JSParenthesizedExpression &&
                              arrowFunction.getParent().getParent() instanceof JSReferenceExpression;

    final JSFunction anonymousFunction = JSFunctionsRefactoringUtil.createAnonymousFunctionExpression(arrowFunction);

    // Post-process formatting is off during the swap, so the only formatting is the single
    // targeted reformat on the next line.
    final JSElement replaced = PostprocessReformattingAspect.getInstance(project).disablePostprocessFormattingInside(
      (Computable<JSElement>)() -> JSChangeUtil.replaceElement(omitParenthesis ? (JSElement)arrowFunction.getParent() : arrowFunction, anonymousFunction));
    FormatFixer.create(replaced, FormatFixer.Mode.Reformat).fixFormat();
  }

  @Nls
  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.convert.to.anonymous.function.family.name");
  }
}
