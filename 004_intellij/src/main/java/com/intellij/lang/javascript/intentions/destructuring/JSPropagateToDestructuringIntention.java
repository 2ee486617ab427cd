/*
 * Offers and applies a conversion of a JavaScript variable into a destructuring declaration. The
 * variable is found either from the caret on its own declaration or from a read of one of its
 * properties or indexes. Both availability and invocation first move the caret element off closing
 * tokens and whitespace with adjustElement, then try both the expression route and the variable
 * route. isAvailableOnElement decides whether either route holds; invoke repeats the same lookups
 * in findVariable and asserts that they succeed, so the two must stay in step. The rewrite itself
 * is done by invokeForVariable in the base class.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSPropagateToDestructuringIntention extends JSDestructuringPropagationIntentionBase {
  @Override
  protected @NotNull @IntentionName String getDescription() {
    return JavaScriptBundle.message("refactoring.destructuring.vars.intention.propagate");
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Must use the same adjustment as isAvailableOnElement, otherwise the caret could lead to a
    // different element than the one availability was checked on.
    element = adjustElement(element);
    invokeForVariable(project, editor, findVariable(element));
  }

  private static @NotNull JSVariable findVariable(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();

    if (isAcceptableVariable(parent)) {
      return (JSVariable) parent;
    }

    // Reached only when the caret is not on the variable's declaration; the asserts below expect
    // the conditions of doCheckAvailableOnExpression to have held for this element.
    final JSQualifiedExpression expression = findExpression(element, JSPropagateToDestructuringIntention::findIndexerOrPropertyAccess);
    assert expression != null;
    final JSExpression expressionQualifier = expression.getQualifier();
    // For an unqualified reference sitting directly in a destructuring element, the reference
    // itself names the variable; otherwise the variable is the qualifier, e.g. obj in obj.x or
    // obj[0].
    JSReferenceExpression qualifierReference = ObjectUtils.tryCast(
      (expressionQualifier == null && expression.getParent() instanceof JSDestructuringElement)
      ? expression
      : expressionQualifier,
      JSReferenceExpression.class);
    assert qualifierReference != null;
    JSVariable targetVar = (JSVariable)qualifierReference.resolve();
    assert targetVar != null;
    return targetVar;
  }

  @Override
  protected boolean isAvailableOnElement(@NotNull PsiElement element, Project project, Editor editor) {
    element = adjustElement(element);
    return doCheckAvailableOnExpression(findExpression(element, JSPropagateToDestructuringIntention::findIndexerOrPropertyAccess)) ||
           doCheckAvailableOnVariable(element, project, editor);
  }

  // Steps back from closing tokens and whitespace to the preceding meaningful leaf
  private static @NotNull PsiElement adjustElement(@NotNull PsiElement element) {
    final IElementType elementType = PsiUtilCore.getElementType(element);
    // Example: with the caret on the ) of foo(a), the previous leaf a is used instead.
    if (elementType == JSTokenTypes.RPAR || elementType == JSTokenTypes.RBRACE || elementType == JSTokenTypes.RBRACKET ||
        elementType == JSTokenTypes.EQ || elementType == JSTokenTypes.COMMA) {
      final PsiElement leaf = PsiTreeUtil.prevLeaf(element);
      if (leaf == null) return element;
      element = leaf;
    }

    // Skips a run of whitespace back to the first non-whitespace leaf; if no leaf precedes the
    // whitespace, that whitespace element is returned as is.
    while (element instanceof PsiWhiteSpace) {
      final PsiElement leaf = PsiTreeUtil.prevLeaf(element);
      if (leaf == null) return element;
      if (!(leaf instanceof PsiWhiteSpace)) return leaf;
      element = leaf;
    }
    return element;
  }

  private static boolean doCheckAvailableOnVariable(PsiElement element, Project project, Editor editor) {
    final PsiElement parent = element.getParent();
    if (!isAcceptableVariable(parent)) return false;
    // References are searched only inside the containing file, by intersecting the variable's use
    // scope with a file scope.
    final Collection<PsiReference> references = ReferencesSearch.search(
      parent,
      parent.getUseScope().intersectWith(GlobalSearchScope.fileScope(parent.getContainingFile()))
    ).findAll();

    // Available whenever validateRefs classifies the references as anything other than Kind.None;
    // the fresh MultiMap only collects data that is discarded here.
    return validateRefs(references, MultiMap.create(), project, editor, false, element) != Kind.None;
  }

  @Nullable
  private static JSQualifiedExpression findIndexerOrPropertyAccess(@NotNull PsiElement e) {
    final JSIndexedPropertyAccessExpression indexer = findIndexer(e);
    if (indexer != null) return indexer;

    final JSReferenceExpression reference = findReference(e);
    if (reference != null) return reference;

    // Fallback after the base-class lookups: the nearest enclosing reference, counting e itself
    // since the strict flag is false.
    final JSReferenceExpression referenceExpression = PsiTreeUtil.getParentOfType(e, JSReferenceExpression.class, false);
    if (referenceExpression == null) {
      return null;
    }

    final PsiElement parent = referenceExpression.getParent();

    final JSDestructuringElement element = ObjectUtils.tryCast(parent, JSDestructuringElement.class);
    // A reference used as the pattern of a destructuring element in a var statement qualifies
    // without any read-access check.
    if (element != null && element.getParent() instanceof JSVarStatement) return referenceExpression;

    // For a property or index access the access kind of the whole parent expression decides, so a
    // write such as obj.x = 1 is rejected while a read of obj.x is accepted.
    if (parent instanceof JSQualifiedExpression) {
      if (JSReadWriteAccessDetector.ourInstance.getExpressionAccess(parent) == ReadWriteAccessDetector.Access.Read) {
        return (JSQualifiedExpression)parent;
      }
    }
    else {
      if (JSReadWriteAccessDetector.ourInstance.getExpressionAccess(referenceExpression) == ReadWriteAccessDetector.Access.Read) {
        return referenceExpression;
      }
    }
    return null;
  }

  private static boolean doCheckAvailableOnExpression(@Nullable JSQualifiedExpression expression) {
    if (expression == null) return false;
    final PsiElement expressionParent = expression.getParent();
    final JSExpression qualifier = expressionParent instanceof JSDestructuringElement ? expression : expression.getQualifier();

    if (!(qualifier instanceof JSReferenceExpression)) return false;
    final PsiElement potentialVariable = ((JSReferenceExpression)qualifier).resolve();

    if (potentialVariable == null) return false;
    // Variables resolved from another file are not offered, matching the file-limited reference
    // search in doCheckAvailableOnVariable.
    if (expression.getContainingFile() == potentialVariable.getContainingFile()) {
      return isAcceptableVariable(potentialVariable);
    }
    else {
      return false;
    }
  }
}
