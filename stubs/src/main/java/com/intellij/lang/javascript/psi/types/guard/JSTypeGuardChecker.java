// Stand-in for the JavaScript language core: how a type guard such as `typeof x === "string"` narrows a reference.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;

import java.util.EnumSet;
import java.util.Set;

public final class JSTypeGuardChecker {
  /** The decorations of a reference that is neither null nor undefined. */
  public static final Set<JSDecoratedType.TypeDecoration> NOTNULL_UNDEFINED_PRIMITIVE = EnumSet.of(JSDecoratedType.TypeDecoration.JSDOC_NOTNULL);

  private JSTypeGuardChecker() {
  }

  /** [expression] if it is `typeof x`, else null. */
  public static JSPrefixExpression getTypeOfPrefixExpression(JSExpression expression) {
    return expression instanceof JSPrefixExpression prefix && prefix.getOperationSign() == JSTokenTypes.TYPEOF_KEYWORD ? prefix : null;
  }

  /** Whether [expression] is a quoted string literal. */
  public static boolean isStringLiteralExpression(JSExpression expression) {
    return expression instanceof JSLiteralExpression literal && literal.isQuotedLiteral();
  }

  /** The type without the decorations that narrowing adds; the types here carry none, so [type] itself. */
  public static JSType getExactType(JSType type) {
    return type;
  }

  /** Whether type guards may narrow [expression]: a plain or qualified reference. */
  public static boolean isNarrowableReference(JSExpression expression) {
    return expression instanceof JSReferenceExpression;
  }

  /** The decorations that the guards before [expression] give it; there is no flow analysis here, so none. */
  public static Set<JSDecoratedType.TypeDecoration> getDecoratorsForExpression(JSExpression expression) {
    return EnumSet.noneOf(JSDecoratedType.TypeDecoration.class);
  }
}
