/*
 * Pattern builder that matches JavaScript literal expressions by whether they are quoted and by
 * their string value. Each method adds one named PatternCondition through `with` and returns the
 * same pattern type, so conditions can be chained.
 */
package com.intellij.lang.javascript.patterns;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.ObjectPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class JSLiteralExpressionPattern extends JSElementPattern<JSLiteralExpression, JSLiteralExpressionPattern>{
  protected JSLiteralExpressionPattern() {
    super( JSLiteralExpression.class );
  }

  public JSLiteralExpressionPattern isQuotedLiteral() {
    return with(new PatternCondition<>("quotedExpression") {
      @Override
      public boolean accepts(final @NotNull JSLiteralExpression jsLiteralExpression,
                             final ProcessingContext context) {
        return jsLiteralExpression.isQuotedLiteral();
      }
    });
  }

  /**
   * The nested pattern receives `getStringValue()` as is, which may be null.
   */
  public JSLiteralExpressionPattern withStringValue(final ObjectPattern<String, ?> pattern) {
    return with(new PatternCondition<>("jsLiteralStringValue") {
      @Override
      public boolean accepts(final @NotNull JSLiteralExpression jsLiteralExpression,
                             final ProcessingContext context) {
        return pattern.accepts(jsLiteralExpression.getStringValue());
      }
    });
  }

  /**
   * Template strings with interpolations can still be matched by their literal text alone.
   */
  public JSLiteralExpressionPattern withStringValueIgnoringInterpolations(final ObjectPattern<String, ?> pattern) {
    return with(new PatternCondition<>("jsLiteralStringValueIgnoringInterpolations") {
      @Override
      public boolean accepts(final @NotNull JSLiteralExpression jsLiteralExpression,
                             final ProcessingContext context) {
        String stringValue = jsLiteralExpression.getStringValue();
        // Only when no string value exists for a template expression are the literal text ranges
        // joined, leaving out interpolated parts. For example, `` `a${x}b` `` is tested as "ab" if
        // its string ranges cover just `a` and `b`.
        if (stringValue == null && jsLiteralExpression instanceof JSStringTemplateExpression) {
          TextRange[] ranges = ((JSStringTemplateExpression)jsLiteralExpression).getStringRanges();
          StringBuilder s = new StringBuilder();
          String text = jsLiteralExpression.getText();
          // Each range is applied to the element's own text, so it must be relative to the start
          // of the element, not the file.
          for (TextRange range : ranges) {
            s.append(range.substring(text));
          }
          stringValue = s.toString();
        }
        return pattern.accepts(stringValue);
      }
    });
  }
}
