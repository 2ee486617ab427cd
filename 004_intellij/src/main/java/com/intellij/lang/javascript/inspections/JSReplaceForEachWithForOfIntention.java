/*
 * Offers an intention that rewrites a forEach call, used as a statement on an array-like
 * collection, into a for-of loop when the dialect supports for-of. Both the availability check and
 * the invocation first locate the call from the caret element. By default they climb from a token
 * to a reference whose top parent is a call; when built for inner functions, they start from the
 * enclosing function expression passed as an argument. Availability then checks the callback's
 * parameters and the collection type, while invocation builds the loop through getStatement and
 * replaces the call's parent statement. Subclasses can change the loop that is built and the
 * acceptance test by overriding getStatement and isExpressionAcceptable.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.intentions.ES6ConvertMapToForOfIntention;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.lang.javascript.JSTokenTypes.COMMA;
import static com.intellij.lang.javascript.JSTokenTypes.DOT;
import static com.intellij.lang.javascript.JSTokenTypes.ELVIS;
import static com.intellij.lang.javascript.JSTokenTypes.LBRACKET;
import static com.intellij.lang.javascript.JSTokenTypes.LITERALS;
import static com.intellij.lang.javascript.JSTokenTypes.LPAR;
import static com.intellij.lang.javascript.JSTokenTypes.OPERATIONS;
import static com.intellij.lang.javascript.JSTokenTypes.RBRACKET;
import static com.intellij.lang.javascript.JSTokenTypes.RPAR;
import static com.intellij.lang.javascript.JavaScriptBundle.message;
import static com.intellij.lang.javascript.inspections.JSConvertLoopsUtils.getFunction;
import static com.intellij.lang.javascript.inspections.JSConvertLoopsUtils.hasMemberInArrayLike;
import static com.intellij.lang.javascript.inspections.JSConvertLoopsUtils.isForEachCall;

public class JSReplaceForEachWithForOfIntention extends JavaScriptIntention {
  /**
   * When true, the call is found from a caret inside the callback function expression instead of
   * on the call itself; it is fixed at construction.
   */
  private final boolean myFromInnerFunction;

  /**
   * The token set lives in a nested class, so it is created only when Holder is first accessed.
   */
  private static class Holder {
    // Tokens after which the caret is moved to the parent element when looking for the call
    private static final TokenSet PRIMITIVES = TokenSet.create(DOT, ELVIS, COMMA, LBRACKET, RBRACKET, LPAR, RPAR);
  }

  public JSReplaceForEachWithForOfIntention() {
    this(false);
  }

  public JSReplaceForEachWithForOfIntention(boolean fromInnerFunction) {
    myFromInnerFunction = fromInnerFunction;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The checks short-circuit, so the call lookup runs only after the base checks pass and the
    // element's dialect has the FOR_OF feature.
    return super.isAvailable(project, editor, element) &&
           DialectDetector.hasFeature(element, JSLanguageFeature.FOR_OF) &&
           isAvailable(element);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final JSCallExpression callExpression = findFunctionCall(element);
    if (callExpression == null) return;

    // The call must be the direct child of its statement, ignoring parentheses; that whole
    // statement is what the new loop replaces.
    final PsiElement jsStatement = JSUtils.getParentSkipParentheses(callExpression);
    if (jsStatement == null) return;

    final JSFunction function = getFunction(callExpression);
    if (function == null) return;

    // A null result means the call could not be turned into a loop, so the tree is left unchanged.
    final JSStatement forInStatement = getStatement(callExpression, function);
    if (forInStatement == null) return;

    jsStatement.replace(forInStatement);
  }

  @Nullable
  protected JSStatement getStatement(@NotNull JSCallExpression callExpression, @NotNull JSFunction function) {
    // This is the default overridable hook, which asks the shared helper for a FOR_OF loop built
    // from the call and its callback.
    return JSConvertLoopsUtils.getForInStatementFromForEachCall(callExpression, function, JSConvertLoopsUtils.LoopType.FOR_OF);
  }

  protected boolean isAvailable(@NotNull PsiElement element) {
    final JSCallExpression callExpression = findFunctionCall(element);
    if (isForEachCall(callExpression)) {
      if (JSUtils.getParentSkipParentheses(callExpression) instanceof JSStatement) {
        final JSFunction function = JSConvertLoopsUtils.getFunction(callExpression);
        // The collection's type feeds both the parameter limit below and the map-iterable check in
        // isExpressionAcceptable.
        final JSType expressionType = JSResolveUtil.getExpressionJSType(JSConvertLoopsUtils.getCollectionExpression(callExpression));

        if (function == null) {
          return false;
        }
        // If the collection's type has an indexOf member, the callback may keep two parameters;
        // otherwise only one is allowed, so arr.forEach((x, i) => ...) passes only when arr's type
        // has indexOf.
        final boolean hasIndexOf = hasMemberInArrayLike(expressionType, "indexOf");
        if (!ES6ConvertMapToForOfIntention.hasOnlySupportedParameters(function, callExpression, hasIndexOf ? 2 : 1)) {
          return false;
        }
        return isExpressionAcceptable(function, callExpression, expressionType);
      }
    }
    return false;
  }

  /**
   * The method rejects a destructured first parameter whenever there is more than one parameter,
   * and any collection whose type is among the map iterables; everything else is accepted.
   */
  protected boolean isExpressionAcceptable(@NotNull JSFunction function, @NotNull JSCallExpression callExpression, @Nullable JSType expressionType) {
    final JSParameterListElement[] parameters = function.getParameters();
    if (parameters.length > 1) {
      if (parameters[0] instanceof JSDestructuringParameter) {
        return false;
      }
    }
    if (JSConvertLoopsUtils.isTypeWithNames(expressionType, JSCommonTypeNames.MAP_ITERABLES)) {
      return false;
    }
    return true;
  }

  @Nullable
  private JSCallExpression findFunctionCall(@NotNull PsiElement element) {
    if (myFromInnerFunction) {
      final JSFunctionExpression parent = PsiTreeUtil.getParentOfType(element, JSFunctionExpression.class);
      // Only a function expression that is itself an argument counts, and the argument list's
      // parent must be the call, so a caret in the body of f in list.forEach(f) yields the forEach
      // call.
      if (parent == null || !(parent.getParent() instanceof JSArgumentList)) {
        return null;
      }
      final PsiElement grandParent = parent.getParent().getParent();
      if (!(grandParent instanceof JSCallExpression)) {
        return null;
      }
      return (JSCallExpression)grandParent;
    }

    return findCallExpression(element);
  }

  @Nullable
  public static JSCallExpression findCallExpression(@NotNull PsiElement element) {
    if (element instanceof JSCallExpression) return (JSCallExpression)element;
    // A caret on punctuation or an operator token first moves up to the element that owns it.
    if (Holder.PRIMITIVES.contains(element.getNode().getElementType()) || OPERATIONS.contains(element.getNode().getElementType())) {
      element = element.getParent();
    }
    // An identifier token moves up to the element it names, usually a reference.
    if (element.getNode().getElementType() == JSTokenTypes.IDENTIFIER) {
      element = element.getParent();
    }
    // A literal token moves up to its literal expression so the climb below can start from an
    // expression.
    if (LITERALS.contains(element.getNode().getElementType()) && element.getParent() instanceof JSLiteralExpression) {
      element = element.getParent();
    }
    // The loop climbs out of non-reference expressions and stops at the first reference or at the
    // first non-expression, such as an argument list, which then yields null.
    while ((element instanceof JSExpression) && !(element instanceof JSReferenceExpression)) {
      element = element.getParent();
    }

    if (element instanceof JSReferenceExpression) {
      // From the reference, the top parent of its qualifier chain must be a call; a caret on items
      // in items.forEach(f) reaches that call.
      final PsiElement call = JSResolveUtil.getTopReferenceParent(element);
      if (call instanceof JSCallExpression) return (JSCallExpression)call;
    }
    return null;
  }

  @NotNull
  @Override
  public String getText() {
    // The same bundle message serves as both the display text and the family name.
    return message("js.convert.for.each.to.for.of.intention.family");
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return getText();
  }
}
