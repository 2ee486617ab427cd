/*
 * Overrides the hooks of a statement-destructuring base class to build object destructuring from
 * property reads. invoke and isAvailable locate the target expression the same way, from a
 * reference at the caret, and hand it to the base workflow. checkValidExpressionInValue decides
 * which object an initializer reads from. It accepts a plain qualified read, or a ternary that
 * falls back to a default when that same property is undefined. appendDestructuringInitializer
 * then emits the `{...}` pattern text from the collected names and default values.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.List;
import java.util.Objects;

import kotlin.Triple;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSubsequentPropertyAccessToDestructuringIntention extends JSStatementDestructuringIntentionBase {
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Uses the same lookup as isAvailable, so the expression acted on is the one that passed the
    // availability check.
    doInvoke(findExpression(element, e -> findReference(e)), project, editor);
  }

  /**
   * The index list is not needed for an object pattern; only the variable names and property data
   * are used.
   */
  @Override
  protected void appendDestructuringInitializer(DoubleList indices,
                                                List<String> leftHandSides,
                                                List<Triple<String, String, String>> propertyData,
                                                StringBuilder destructuringString) {
    appendDestructuringObjectInitializer(leftHandSides, propertyData, destructuringString);
  }

  /**
   * Entries in leftHandSides and propertyData correspond by position, and propertyData must be at
   * least as long as leftHandSides. Example: names ["a","y"] with property names "a","x" and
   * defaults null,"0" give "{a,x: y = 0}". Empty lists give "{}".
   */
  private static void appendDestructuringObjectInitializer(List<String> leftHandSides,
                                                           List<Triple<String, String, String>> propertyData,
                                                           StringBuilder builder) {
    final int max = leftHandSides.size();
    builder.append("{");
    for (int i = 0; i < max; i++) {
      final String pname = propertyData.get(i).component1();
      final String varstring = leftHandSides.get(i);
      // Shorthand is used when the variable has the property's name, so the output is `a` rather
      // than `a: a`.
      final String propAndVarName = Objects.equals(pname, varstring) ? pname : pname + ": " + varstring;
      builder.append(propAndVarName);

      final String defaultValue = propertyData.get(i).component2();
      if (defaultValue != null) {
        builder.append(" = ").append(defaultValue);
      }
      // A comma, with no space, follows every entry except the last.
      builder.append(i == max - 1 ? "" : ",");
    }
    builder.append("}");
  }

  /**
   * Accepts a numeric literal even inside parentheses, so that `void 0` and `void (0)` both count
   * as undefined.
   */
  private static boolean isNumericConst(JSExpression expression) {
    JSLiteralExpression literalExpression = ObjectUtils.tryCast(JSUtils.unparenthesize(expression), JSLiteralExpression.class);
    return literalExpression != null && literalExpression.getExpressionKind(false).isNumeric();
  }

  @Nullable
  @Override
  protected JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer) {
    if (initializer == null) return null;
    final JSConditionalExpression ternaryExpression = ObjectUtils.tryCast(initializer, JSConditionalExpression.class);
    if (ternaryExpression == null) {
      JSReferenceExpression referenceExpression = ObjectUtils.tryCast(initializer, JSReferenceExpression.class);
      if (referenceExpression == null || referenceExpression.getReferenceName() == null) return null;

      // A plain read such as `o.a` yields `o`, while an unqualified name yields a null qualifier.
      return referenceExpression.getQualifier();
    }

    final JSExpression condition = ternaryExpression.getCondition();
    JSBinaryExpression binary = ObjectUtils.tryCast(JSUtils.unparenthesize(condition), JSBinaryExpression.class);
    if (binary == null) return null;

    final IElementType conditionSignTokenType = binary.getOperationSign();
    // Only the four equality operators qualify; any other binary operator rejects the initializer.
    if (conditionSignTokenType != JSTokenTypes.EQEQEQ &&
        conditionSignTokenType != JSTokenTypes.NEQEQ &&
        conditionSignTokenType != JSTokenTypes.NE &&
        conditionSignTokenType != JSTokenTypes.EQEQ) {
      return null;
    }
    // With `!==` or `!=` the roles of the branches swap, so the default comes from the
    // else-branch.
    final boolean isNegativeCondition = conditionSignTokenType == JSTokenTypes.NEQEQ || conditionSignTokenType == JSTokenTypes.NE;

    final JSExpression rOperand = binary.getROperand();
    final JSLiteralExpression rightAsLiteral = ObjectUtils.tryCast(rOperand, JSLiteralExpression.class);
    final JSReferenceExpression rightAsReference = ObjectUtils.tryCast(rOperand, JSReferenceExpression.class);
    final JSPrefixExpression rightAsPrefix = ObjectUtils.tryCast(rOperand, JSPrefixExpression.class);

    // The right operand must be a literal, an unqualified reference, or a `void` prefix
    // expression.
    if (rightAsLiteral == null &&
        (rightAsReference == null || rightAsReference.getQualifier() != null) &&
        (rightAsPrefix == null || rightAsPrefix.getOperationSign() != JSTokenTypes.VOID_KEYWORD)) return null;

    // Each form must denote undefined: the string "undefined" produced by typeof, the bare name
    // undefined, or void of a numeric constant.
    if (rightAsLiteral != null && !"undefined".equals(rightAsLiteral.getStringValue())) return null;
    if (rightAsReference != null && !"undefined".equals(rightAsReference.getText())) return null;
    if (rightAsPrefix != null && !isNumericConst(rightAsPrefix.getExpression())) return null;

    final JSPrefixExpression leftAsTypeOf = ObjectUtils.tryCast(binary.getLOperand(), JSPrefixExpression.class);
    final JSReferenceExpression leftAsReference = ObjectUtils.tryCast(binary.getLOperand(), JSReferenceExpression.class);

    // The left operand must be a `typeof` expression or a reference.
    if (!(leftAsTypeOf != null && leftAsTypeOf.getOperationSign() == JSTokenTypes.TYPEOF_KEYWORD) && leftAsReference == null) return null;

    // Left and right operands must pair up: typeof goes with the string literal, and a reference
    // goes with undefined or void. A mismatch such as `typeof o.a === undefined` leaves expression
    // null.
    JSReferenceExpression expression = null;
    if (leftAsTypeOf != null && rightAsLiteral != null)
      expression = ObjectUtils.tryCast(JSUtils.unparenthesize(leftAsTypeOf.getExpression()), JSReferenceExpression.class);
    if (leftAsReference != null && (rightAsReference != null || rightAsPrefix != null)) expression = leftAsReference;

    if (expression == null) return null;

    final JSExpression defaultValueBranch = (isNegativeCondition ? ternaryExpression.getElseBranch() : ternaryExpression.getThenBranch());
    final JSReferenceExpression assignedValueBranch = ObjectUtils.tryCast(
      isNegativeCondition ? ternaryExpression.getThenBranch() : ternaryExpression.getElseBranch(), JSReferenceExpression.class);

    if (defaultValueBranch == null || assignedValueBranch == null) return null;
    // Both must be property reads, so that there is an object to destructure from.
    if (expression.getQualifier() == null || assignedValueBranch.getQualifier() == null) return null;

    // The tested property and the assigned property must be the same access path, otherwise the
    // default would not belong to that property.
    if (!areNodesEquivalent(expression, assignedValueBranch)) return null;

    return assignedValueBranch.getQualifier();
  }

  /**
   * Compares two reference chains level by level by their source text, stepping through
   * qualifiers. They are equal only if both chains end at the same depth. Example: `o.b.a` against
   * `o.b.a` compares "o.b.a", then "o.b", then "o", then both qualifiers are null, giving true.
   * `o.a` against `p.a` fails at the first text.
   */
  private static boolean areNodesEquivalent(JSReferenceExpression expression, JSReferenceExpression branch) {
    JSExpression expr1 = expression;
    JSExpression expr2 = branch;

    do {
      final String name1 = expr1.getText();
      final String name2 = expr2.getText();
      if (!Objects.equals(name1, name2)) return false;

      expr1 = (expr1 instanceof JSReferenceExpression ? ((JSReferenceExpression)expr1).getQualifier() : null);
      expr2 = (expr2 instanceof JSReferenceExpression ? ((JSReferenceExpression)expr2).getQualifier() : null);

      if (expr1 == null && expr2 == null) return true;
      if (expr1 == null || expr2 == null) return false;
    }
    while (true);
  }

  @Override
  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return JavaScriptBundle.message("refactoring.destructuring.vars.intention.replace.object");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Requires both the base availability test and the base check on the same expression that
    // invoke would use.
    return super.isAvailable(project, editor, element) && checkAvailable(findExpression(element, e -> findReference(e)), project);
  }
}
