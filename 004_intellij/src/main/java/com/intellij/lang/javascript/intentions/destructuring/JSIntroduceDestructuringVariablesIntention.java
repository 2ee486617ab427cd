/*
 * Offers an intention that turns a property or index access under the caret into destructuring
 * variables, such as `a.b` or `a[0]`. The availability check needs a dialect with destructuring
 * assignment. It then climbs from the caret element to an enclosing reference or indexed access
 * that is only read and is not a callee or part of a type. It also asks the refactoring action for
 * the reference it would act on. When the intention is applied, the work goes to that action's
 * handler for the whole containing file.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.refactoring.introduceVariable.JSIntroduceDestructuringVariablesAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSIntroduceDestructuringVariablesIntention extends JavaScriptIntention implements LowPriorityAction {

  public JSIntroduceDestructuringVariablesIntention() {
    // Generic label used until isAvailable replaces it with the object or array wording from
    // guessKind.
    setText(getFamilyName());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    new JSIntroduceDestructuringVariablesAction().createHandler().invoke(project, editor, element.getContainingFile(), DataContext.EMPTY_CONTEXT);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The first check gates everything else: without destructuring assignment in the element's
    // dialect, no tree walking is done.
    if (super.isAvailable(project, editor, element) && DialectDetector.hasFeature(element, JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)) {
      // The cast holds because both searched types are qualified expressions, and the search
      // starts above the element itself.
      JSQualifiedExpression parent =
        (JSQualifiedExpression)PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class, JSIndexedPropertyAccessExpression.class);
      if (parent != null && isValidParent(parent)) {
        // The reference acted on comes from the action's caret lookup, not from the `parent` just
        // validated, so both must pass.
        JSQualifiedExpression reference = JSIntroduceDestructuringVariablesAction.findReference(editor, element.getContainingFile());
        // A plain reference must be a property access (qualified, like `a.b`). Indexed accesses
        // pass without that kind check. The reference must also sit inside a statement and outside
        // a type annotation.
        if (reference != null && (!(reference instanceof JSReferenceExpression) ||
                                  ((JSReferenceExpression)reference).getReferenceKind() == JSReferenceExpression.Kind.PropertyAccess) &&
            PsiTreeUtil.getParentOfType(reference, JSStatement.class) != null && !isInTypeAnnotation(reference)) {
          setText(guessKind(reference));
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Climbs to the outermost reference of the chain first, so a segment such as `b` in `A.B.C` is
   * judged by where the whole chain stands.
   */
  public static boolean isInTypeAnnotation(PsiElement element) {
    PsiElement expression = JSResolveUtil.getTopReferenceExpression(element);
    return expression instanceof JSReferenceExpression && JSResolveUtil.isExprInTypeContext((JSReferenceExpression)expression);
  }

  /**
   * Goes up to the outermost qualified expression, then scans its qualifier chain. For example,
   * `a.b.c` gives the object wording and `a[0][1]` gives the array wording. In `a[0].b` the outer
   * `.b` has an indexed qualifier, so the wording falls back to the generic family name.
   */
  @NotNull
  @IntentionName
  private String guessKind(JSQualifiedExpression reference) {
    while (reference.getParent() instanceof JSQualifiedExpression) reference = (JSQualifiedExpression)reference.getParent();

    // A dotted outer access counts as object destructuring only if no indexed access appears
    // anywhere down its qualifier chain.
    if (reference instanceof JSReferenceExpression) {
      JSExpression qualifier = reference.getQualifier();
      while (qualifier instanceof JSQualifiedExpression) {
        if (qualifier instanceof JSIndexedPropertyAccessExpression) return getFamilyName();
        qualifier = ((JSQualifiedExpression)qualifier).getQualifier();
      }

      return JavaScriptBundle.message("refactoring.destructuring.vars.intention.name.object");
    }
    else if (reference instanceof JSIndexedPropertyAccessExpression) {
      JSExpression qualifier = reference.getQualifier();
      while (qualifier instanceof JSQualifiedExpression) {
        // An indexed outer access counts as array destructuring only if no qualified dotted
        // reference appears in its chain. An unqualified base name like `arr` does not count.
        if (qualifier instanceof JSReferenceExpression && ((JSReferenceExpression)qualifier).getQualifier() != null) return getFamilyName();
        qualifier = ((JSQualifiedExpression)qualifier).getQualifier();
      }

      return JavaScriptBundle.message("refactoring.destructuring.vars.intention.name.array");
    }
    // Reached for qualified expressions that are neither of the two handled kinds.
    return getFamilyName();
  }

  private static boolean isValidParent(@NotNull JSQualifiedExpression parent) {
    // A qualified access is judged on its own. A bare name such as `a` in `a.b` cannot be
    // destructured itself, so enclosing accesses are tried outward until one is valid.
    if (parent.getQualifier() != null) return isValidParentExpression(parent);

    JSQualifiedExpression root = getValidRoot(parent);
    while (root != null) {
      if (isValidParentExpression(root)) return true;
      root = getValidRoot(root);
    }
    return false;
  }

  /**
   * Strict search, so it always returns an ancestor and never `parent` itself; this keeps the loop
   * in isValidParent moving up and ending at null.
   */
  private static JSQualifiedExpression getValidRoot(@NotNull JSQualifiedExpression parent) {
    return (JSQualifiedExpression)PsiTreeUtil.getParentOfType(parent, JSReferenceExpression.class, JSIndexedPropertyAccessExpression.class);
  }

  private static boolean isValidParentExpression(JSExpression parent) {
    PsiElement parentParent = parent.getParent();
    // Rejects an access whose direct parent is a call or type declaration, such as the callee
    // `a.b` in `a.b()`.
    if (parentParent instanceof JSCallExpression || parentParent instanceof JSTypeDeclaration) return false;
    if (parent instanceof JSIndexedPropertyAccessExpression) return JSDestructuringIntentionBase.isValidIndexer((JSIndexedPropertyAccessExpression)parent);
    // A reference with no name, as in incomplete code, has nothing to name a variable after.
    if (parent instanceof JSReferenceExpression && ((JSReferenceExpression)parent).getReferenceName() == null) return false;
    return !hasNonReadUsage(parent);
  }

  private static boolean hasNonReadUsage(JSExpression parent) {
    // Checks the expression, then each enclosing expression in turn. Any access other than a plain
    // read ends the walk with true, and the walk stops at the first parent that is not an
    // expression.
    if (JSReadWriteAccessDetector.ourInstance.getExpressionAccess(parent) != ReadWriteAccessDetector.Access.Read) return true;
    PsiElement parentParent = parent.getParent();
    return parentParent instanceof JSExpression && hasNonReadUsage((JSExpression)parentParent);
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return JavaScriptBundle.message("refactoring.destructuring.vars.intention.name");
  }

  /**
   * Returning false lets the handler called from invoke run outside a write action.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
