/*
 * Offers an intention on ES6 or TypeScript numeric literals that inserts '_' separators between
 * digit groups, with group size chosen by the literal's prefix and length. isAvailable classifies
 * the literal through LiteralKind, rejects ones it cannot handle and stores the matching label in
 * myText, which getText returns. invoke classifies the text again and swaps the literal for one
 * built by transform, so a label is specific only after isAvailable has run on this instance.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSSeparateDigitsIntention extends JavaScriptIntention {
  /**
   * Holds the family label until isAvailable replaces it with the kind-specific message.
   */
  @IntentionName
  private String myText = JavaScriptBundle.message("js.separate.digits");

  enum LiteralKind {
    Boolean, LargeBoolean, Hex, LargeHex, Dec, Oct, ObsoleteOct, ComplicatedDec;

    /**
     * Binary with more than 16 digits groups by 8 instead of 4, and hex with more than 8 digits
     * groups by 4 instead of 2. Prefix checks run before the exponent check, so "0x1e" is Hex, not
     * ComplicatedDec.
     */
    public static LiteralKind fromLiteralText(String literalText) {
      if (literalText.regionMatches(true, 0, "0b", 0, 2)) return literalText.length() - 2 > 8 * 2 ? LargeBoolean : Boolean;
      if (literalText.regionMatches(true, 0, "0x", 0, 2)) return literalText.length() - 2 > 2 * 4 ? LargeHex : Hex;
      if (literalText.regionMatches(true, 0, "0o", 0, 2)) return Oct;
      if (literalText.length() >= 2 && literalText.charAt(0) == '0' && StringUtil.isOctalDigit(literalText.charAt(1))) return ObsoleteOct;
      return getComplicatedPartIndex(literalText) != -1 ? ComplicatedDec : Dec;
    }

    /**
     * Oct and ObsoleteOct reach the default branch here and in the two methods below, and
     * isAvailable rejects them before any of these are called.
     */
    public String getBundleId() {
      switch (this) {
        case Boolean:
          return "js.separate.nibbles";
        case LargeBoolean:
        case Hex:
          return "js.separate.bytes";
        case LargeHex:
          return "js.separate.words";
        case Dec:
          return "js.separate.thousands";
        case ComplicatedDec:
          return "js.separate.thousands.in.integer.part";
        default:
          throw new NotImplementedError(toString());
      }
    }

    public int getStartOffset() {
      switch (this) {
        case Boolean:
        case LargeBoolean:
        case Hex:
        case LargeHex:
          return 2;
        case Dec:
        case ComplicatedDec:
          return 0;
        default:
          throw new NotImplementedError(toString());
      }
    }

    public int getSeparationSize() {
      switch (this) {
        case Boolean:
          return 4;
        case LargeBoolean:
          return 8;
        case Hex:
          return 2;
        case LargeHex:
          return 4;
        case Dec:
        case ComplicatedDec:
          return 3;
        default:
          throw new NotImplementedError(toString());
      }
    }

    public boolean isUnsupported() {
      return this == Oct || this == ObsoleteOct;
    }
  }

  private static int getComplicatedPartIndex(String literalText) {
    return StringUtil.indexOfAny(literalText, "eE.");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    PsiElement parent = element.getParent();
    boolean available =
      (parent instanceof JSLiteralExpression) && ((JSLiteralExpression)parent).isNumericLiteral()
      && (DialectDetector.isES6(element) || DialectDetector.isTypeScript(element));
    if (!available) return false;
    String literalText = parent.getText();
    // A literal that already has separators is left alone.
    if (literalText.indexOf('_') != -1) return false;
    LiteralKind literalKind = LiteralKind.fromLiteralText(literalText);
    if (literalKind.isUnsupported()) return false;
    // Only the integer part counts, so "1234.5" is measured as "1234".
    if (literalKind == LiteralKind.ComplicatedDec) {
      int index = getComplicatedPartIndex(literalText);
      assert index != -1;
      literalText = literalText.substring(0, index);
    }
    // Needs more digits than one group: "1000" (4 > 3) qualifies, "0xFF" (2 ≤ 2) does not.
    if (literalText.length() - literalKind.getStartOffset() <= literalKind.getSeparationSize()) {
      return false;
    }
    myText = JavaScriptBundle.message(literalKind.getBundleId());
    return true;
  }

  @Override
  public @NotNull String getText() {
    return myText;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement parent = element.getParent();
    assert parent instanceof JSLiteralExpression;
    String literalText = parent.getText();
    LiteralKind literalKind = LiteralKind.fromLiteralText(literalText);
    JSLiteralExpression transformed = transform(literalText, literalKind, parent);
    ((JSLiteralExpression)parent).replace(transformed);
  }

  private static JSLiteralExpression transform(String literalText, LiteralKind literalKind, PsiElement context) {
    String tail = "";
    // The exponent or fraction tail is kept unchanged and appended at the end, so "12345.678"
    // becomes "12_345.678".
    if (literalKind == LiteralKind.ComplicatedDec) {
      int index = getComplicatedPartIndex(literalText);
      assert index != -1;
      tail = literalText.substring(index);
      literalText = literalText.substring(0, index);
    }
    // A leading minus is kept in the head together with any radix prefix.
    int startOffset = literalText.startsWith("-") ? 1 : 0;
    startOffset += literalKind.getStartOffset();
    String head = literalText.substring(0, startOffset);
    StringBuilder chars = new StringBuilder();
    int position = 0;
    // walk the digits right to left, inserting '_' after every group
    for (int i = literalText.length() - 1; i > startOffset; i--) {
      ++position;
      chars.insert(0, literalText.charAt(i));
      if (position % literalKind.getSeparationSize() == 0) {
        chars.insert(0, '_');
      }
    }
    chars.insert(0, literalText.charAt(startOffset));
    chars.insert(0, head);
    chars.append(tail);
    return (JSLiteralExpression)JSPsiElementFactory.createJSExpression(chars.toString(), context, JSLiteralExpression.class);
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.separate.digits");
  }
}
