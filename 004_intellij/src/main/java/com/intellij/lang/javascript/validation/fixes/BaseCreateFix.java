package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the fixes that create a missing declaration for an unresolved reference.
 */
public abstract class BaseCreateFix {
  /**
   * The type that a declaration for [expression] would have, from where it stands: the type of the value
   * assigned to it, of what it is assigned to, or of the other operand of a binary expression; qualified
   * when [qualified], else its short name. Null when nothing tells.
   */
  public static @Nullable String guessTypeForExpression(@NotNull JSExpression expression, @NotNull PsiFile file, boolean qualified) {
    // In `x = 1` the reference sits inside a definition expression. The assignment's operands are
    // compared with that definition, not with the reference itself.
    PsiElement place = expression.getParent() instanceof JSDefinitionExpression definition ? definition : expression;
    PsiElement parent = place.getParent();
    JSExpression other = null;
    if (parent instanceof JSAssignmentExpression assignment) {
      // Takes the operand on the other side from the reference.
      other = assignment.getLOperand() == place ? assignment.getROperand() : assignment.getLOperand();
    }
    else if (parent instanceof JSBinaryExpression binary) {
      other = binary.getLOperand() == place ? binary.getROperand() : binary.getLOperand();
    }
    // Gets no type when the other operand is missing or is the reference itself.
    JSType type = other != null && other != place ? JSResolveUtil.getExpressionJSType(other) : null;
    if (type == null) return null;
    String text = type.getTypeText();
    // When not qualified, "a.b.Foo" gives "Foo".
    return qualified ? text : StringUtil.getShortName(text);
  }
}
