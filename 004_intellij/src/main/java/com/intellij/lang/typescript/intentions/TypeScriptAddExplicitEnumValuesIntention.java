/*
 * Offers to write explicit values into a TypeScript enum when every member has a numeric constant
 * value and at least one member lacks an initializer. Each member without an initializer gets its
 * computed value appended as `= value`. The value is written in the number base of the nearest
 * explicit initializer above it: hex, binary or octal literals carry over, and anything else gives
 * decimal. formatNumber, getNumberFormat and appendEnumValue are public static and hold no state.
 */
package com.intellij.lang.typescript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpressionKind;
import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptAddExplicitEnumValuesIntention extends JavaScriptIntention implements LowPriorityAction {

  @Override
  @NotNull
  public String getText() {
    return JavaScriptBundle.message("javascript.fix.add.enum.values");
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("javascript.fix.add.enum.values");
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    // isAvailable has already required an enclosing enum whose members are all numeric enum
    // fields, which these asserts rely on.
    final TypeScriptEnum tsEnum = findEnum(element);
    assert tsEnum != null;
    // For `A = 0x10, B, C`, the format becomes Hex at A, so B and C receive `0x11` and `0x12`.
    NumberFormat format = NumberFormat.Dec;
    for (JSField field : tsEnum.getFields()) {
      assert field instanceof TypeScriptEnumField;
      JSExpression initializer = field.getInitializer();
      if (initializer != null) {
        // Each explicit initializer resets the format; a non-literal such as `1 << 2` resets it to
        // decimal.
        format = getNumberFormat(initializer);
      }
      else {
        final EnumConstantValue value = ((TypeScriptEnumField)field).getConstantValue();
        final Double numericValue = value.getNumericValue();
        assert numericValue != null;
        // The constant value is a Double, and intValue drops any fraction before formatting.
        int intValue = numericValue.intValue();
        String text = formatNumber(intValue, format);
        appendEnumValue(field, text);
      }
    }
  }

  public static void appendEnumValue(@NotNull JSField field, @NotNull String text) {
    // A null anchor in addBefore appends at the end of the field, so the `=` token comes first and
    // the value after it.
    field.addBefore(JSChangeUtil.createTokenElement(field, JSTokenTypes.EQ, "="), null);
    field.addBefore(JSPsiElementFactory.createJSExpression(text, field), null);
  }

  public enum NumberFormat {Dec, Hex, Bin, Oct}

  @NotNull
  public static NumberFormat getNumberFormat(JSExpression initializer) {
    JSLiteralExpression literalExpression = ObjectUtils.tryCast(initializer, JSLiteralExpression.class);
    if (literalExpression != null) {
      JSLiteralExpressionKind kind = literalExpression.getExpressionKind(true);
      NumberFormat format;
      switch (kind) {
        case HEX:
          format = NumberFormat.Hex;
          break;
        case OCT:
        // Both octal kinds map to Oct, and formatNumber always writes the `0o` prefix.
        case OBSOLETE_OCT:
          format = NumberFormat.Oct;
          break;
        case BIN:
          format = NumberFormat.Bin;
          break;
        default:
          format = NumberFormat.Dec;
          break;
      }
      return format;
    }
    return NumberFormat.Dec;
  }

  @NotNull
  public static String formatNumber(int intValue, NumberFormat format) {
    // For 10, Hex gives `0xa`, Bin gives `0b1010`, Oct gives `0o12` and the default gives `10`.
    switch (format) {
      case Hex:
        return "0x" + Integer.toHexString(intValue);
      case Bin:
        return "0b" + Integer.toBinaryString(intValue);
      case Oct:
        return "0o" + Integer.toOctalString(intValue);
      default:
        return String.valueOf(intValue);
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }
    final TypeScriptEnum tsEnum = findEnum(element);
    if (tsEnum == null) {
      return false;
    }
    boolean hasNonInitialized = false;
    for (JSField field : tsEnum.getFields()) {
      final JSExpression initializer = field.getInitializer();
      // Recorded before the type check, but any member that is not an enum field still rejects the
      // whole enum.
      hasNonInitialized |= initializer == null;
      if (!(field instanceof TypeScriptEnumField)) {
        return false;
      }
      final EnumConstantValue value = ((TypeScriptEnumField)field).getConstantValue();
      // A string member, or a member with no computable number, disables the intention for the
      // enum, so invoke only sees numeric values.
      if (value.getStringValue() != null || value.getNumericValue() == null) {
        return false;
      }
    }
    // When every member already has an initializer there is nothing to add.
    return hasNonInitialized;
  }

  @Nullable
  static TypeScriptEnum findEnum(@NotNull PsiElement element) {
    // Includes the element itself. The upward search stops at a block statement, so no enum
    // outside the nearest enclosing block is found.
    return PsiTreeUtil.getParentOfType(element, TypeScriptEnum.class, false, JSBlockStatement.class);
  }
}
