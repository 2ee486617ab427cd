/*
 * Flags loose `==` and `!=` comparisons in JavaScript or TypeScript code and offers a quick fix
 * that swaps the operator for `===` or `!==`. The visitor first filters by operator and by the
 * dialect predicate given at construction. needToHighlight then applies the configured mySeverity
 * to the unparenthesized operands. readSettings maps older serialized option strings onto the
 * current severities. TSInspection reuses all of this with a TypeScript predicate and its own
 * short name.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.impl.JSBinaryExpressionImpl;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class JSEqualityComparisonWithCoercionInspection extends JSInspection {

  // Maps legacy serialized option values to the current severity constants.
  private static final Map<String, Severity> LEGACY_SERIALIZED_VALUES = Map.of(
    "All", Severity.Always,
    "All except when comparing with null", Severity.AlwaysExceptNull,
    "All except when comparing with null or typeof", Severity.AlwaysExceptNull,
    "Only suspicious expressions", Severity.OnlySuspicious
  );

  /**
   * The levels offered in the options dropdown; presentable text is looked up in the bundle, and
   * toString yields the serialized name.
   */
  public enum Severity {
    Always("javascript.equality.comparison.with.coercion.option.always", "Always"),
    AlwaysExceptNull("javascript.equality.comparison.with.coercion.option.always.except.null", "AlwaysExceptNull"),
    OnlySuspicious("javascript.equality.comparison.with.coercion.option.only.suspicious", "OnlySuspicious");

    @PropertyKey(resourceBundle = "messages.JavaScriptBundle")
    private final String myPresentableTextKey;
    private final String mySerializedName;

    Severity(@PropertyKey(resourceBundle = "messages.JavaScriptBundle") String presentableTextKey, String mySerialized) {
      this.myPresentableTextKey = presentableTextKey;
      this.mySerializedName = mySerialized;
    }

    @NotNull
    String getPresentableText() {
      return JavaScriptBundle.message(myPresentableTextKey);
    }

    @Override
    public String toString() {
      return mySerializedName;
    }
  }

  /**
   * The field name must stay "mySeverity", because both the dropdown binding in getOptionsPane and
   * readSettings refer to it by that string.
   */
  public @NotNull Severity mySeverity;
  /**
   * The visitor skips any expression whose dialect is null or is rejected by this predicate.
   */
  private final Condition<? super DialectOptionHolder> myAcceptsDialect;

  public JSEqualityComparisonWithCoercionInspection(@NotNull Severity severity, Condition<? super DialectOptionHolder> acceptsDialect) {
    mySeverity = severity;
    myAcceptsDialect = acceptsDialect;
  }

  @SuppressWarnings("unused")
  public JSEqualityComparisonWithCoercionInspection() {
    // Defaults to AlwaysExceptNull and to plain JavaScript dialects only.
    this(Severity.AlwaysExceptNull, (d) -> d.isJavaScript());
  }

  @Override
  public @NotNull String getID() {
    return "EqualityComparisonWithCoercionJS";
  }

  @Override
  protected @NotNull PsiElementVisitor createVisitor(final @NotNull ProblemsHolder holder, final @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSBinaryExpression(final @NotNull JSBinaryExpression expression) {
        super.visitJSBinaryExpression(expression);
        final IElementType signTokenType = expression.getOperationSign();

        final DialectOptionHolder dialectOptionHolder = DialectDetector.dialectOfElement(expression);

        // Only `==` (EQEQ) and `!=` (NE) qualify; any other binary operator returns here before
        // the severity is consulted.
        if (!(JSTokenTypes.EQEQ.equals(signTokenType) || JSTokenTypes.NE.equals(signTokenType)) ||
            dialectOptionHolder == null ||
            !myAcceptsDialect.value(dialectOptionHolder)
        ) {
          return;
        }

        if (needToHighlight(expression)) {
          // NE gives false, so the quick fix writes `!==` for `!=` and `===` for `==`.
          boolean equalityOp = signTokenType == JSTokenTypes.EQEQ;
          holder.registerProblem(expression, JavaScriptBundle.message("javascript.equality.comparison.with.coercion.error.string"),
                                 new MyQuickfix(equalityOp));
        }
      }
    };
  }

  private boolean needToHighlight(@NotNull JSBinaryExpression expression) {
    // Unwrapping parentheses lets `(x) == (null)` be judged like `x == null`.
    JSExpression lhs = JSUtils.unparenthesize(expression.getLOperand());
    JSExpression rhs = JSUtils.unparenthesize(expression.getROperand());
    // typeof always yields a string, so `typeof x == 'string'` compares two strings and is never
    // flagged at any severity; both operand orders are tried.
    if (isTypeOfAndStringLiteral(lhs, rhs) || isTypeOfAndStringLiteral(rhs, lhs)) {
      return false;
    }
    // For example, `a == null` is skipped under AlwaysExceptNull but flagged under Always, and
    // under OnlySuspicious `a == b` is skipped while `a == 0` is flagged.
    return switch (mySeverity) {
      case Always -> true;
      case AlwaysExceptNull -> !(isTypeOfAndStringLiteral(lhs, rhs) || isTypeOfAndStringLiteral(rhs, lhs) || isNull(lhs) || isNull(rhs));
      case OnlySuspicious -> mayCauseCoercion(rhs) || mayCauseCoercion(lhs);
    };
  }

  /**
   * Order matters here: only the first argument is tested for the typeof prefix, so callers pass
   * the operands both ways round.
   */
  private static boolean isTypeOfAndStringLiteral(final @Nullable JSExpression lExpression, final @Nullable JSExpression rExpression) {
    if (lExpression instanceof JSPrefixExpression pe) {
      final IElementType sign = pe.getOperationSign();
      return (sign == JSTokenTypes.TYPEOF_KEYWORD
             && rExpression instanceof JSLiteralExpression expr
             && expr.isStringLiteral());
    }
    return false;
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
        OptPane.dropdown("mySeverity",
                 JavaScriptBundle.message("javascript.equality.comparison.with.coercion.options.label"),
                 Severity.class,
                 Severity::getPresentableText)
    );
  }

  @Override
  public void readSettings(@NotNull Element node) {
    super.readSettings(node);
    // getChildren returns a raw list, hence the cast.
    for (Element optionElement : (java.util.List<Element>)node.getChildren("option")) {
      if (StringUtil.equals(optionElement.getAttributeValue("name"), "mySeverity")) {
        String value = optionElement.getAttributeValue("value");
        // A legacy string such as "Only suspicious expressions" becomes OnlySuspicious. A missing
        // value, or any string outside the map, leaves mySeverity as it stood after
        // super.readSettings.
        mySeverity = value == null ? mySeverity : LEGACY_SERIALIZED_VALUES.getOrDefault(value, mySeverity);
      }
    }
  }

  private static boolean isNull(@Nullable JSExpression expression) {
    // Matching is on source text, so only a literal written exactly as `null` counts.
    return expression instanceof JSLiteralExpression && "null".equals(expression.getText());
  }

  /**
   * Only literals whose exact source text appears below count as suspicious, along with `null`.
   * For example, `0` and `0x0` match, but `0.00` does not.
   */
  private static boolean mayCauseCoercion(@Nullable JSExpression expression) {
    if (!(expression instanceof JSLiteralExpression)) {
      return false;
    }
    if (isNull(expression)) {
      return true;
    }
    String text = expression.getText();
    return "0".equals(text)
           || "0x0".equals(text)
           || "0X0".equals(text)
           || "0.0".equals(text)
           || "0L".equals(text)
           || "0l".equals(text)
           || "true".equals(text)
           || "false".equals(text)
           || "undefined".equals(text)
           || "''".equals(text);
  }

  /**
   * Carries the operator kind from the flagged expression so that its name and its replacement
   * token agree.
   */
  private static class MyQuickfix implements LocalQuickFix {
    private final boolean equalityOp;

    MyQuickfix(boolean equalityOp) {
      this.equalityOp = equalityOp;
    }

    @Override
    public @NotNull String getName() {
      return JavaScriptBundle.message("javascript.equality.comparison.with.coercion.fix", getOperatorStr());
    }

    private String getOperatorStr() {
      return equalityOp ? "===" : "!==";
    }

    @Override
    public @Nls @NotNull String getFamilyName() {
      return JavaScriptBundle.message("javascript.equality.comparison.with.coercion.family.name");
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      // The descriptor element is the binary expression registered by the visitor, so its node has
      // an operation-sign child.
      final PsiElement binaryExpressionElement = descriptor.getPsiElement();
      final ASTNode expressionNode = binaryExpressionElement.getNode();
      final ASTNode operatorNode = JSBinaryExpressionImpl.getOperationSignNode(expressionNode);
      final IElementType operatorTokenType = equalityOp ? JSTokenTypes.EQEQEQ : JSTokenTypes.NEQEQ;
      // A fresh leaf of the strict token type is marked as generated and then swapped in for the
      // old operator node. The operands and the surrounding whitespace are left untouched.
      final LeafElement newChild = ASTFactory.leaf(operatorTokenType, getOperatorStr());
      CodeEditUtil.setNodeGenerated(newChild, true);
      expressionNode.replaceChild(operatorNode, newChild);
    }
  }

  /**
   * The TypeScript variant shares all the detection and fix logic and differs only in its dialect
   * predicate and short name.
   */
  public static class TSInspection extends JSEqualityComparisonWithCoercionInspection {
    public TSInspection() {
      // Accepts TypeScript dialects instead of JavaScript ones, and keeps the same default
      // severity.
      super(Severity.AlwaysExceptNull, (d) -> d.isTypeScript);
    }

    @Override
    public @NotNull String getShortName() {
      // A distinct short name lets the TypeScript inspection be enabled and configured separately
      // from the JavaScript one.
      return "JSEqualityComparisonWithCoercion.TS";
    }
  }
}
