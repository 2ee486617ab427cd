/*
 * Offers to strip underscore digit separators from a numeric literal, rebuilding the literal from
 * its text with every underscore removed. isAvailable requires the caret token's parent to be a
 * numeric literal whose text contains '_'. invoke relies on that same parent, parses the stripped
 * text as a literal expression in the parent's context, and swaps it in. The display text is fixed
 * in the constructor.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSRemoveDigitSeparatorsIntention extends JavaScriptIntention {

  public JSRemoveDigitSeparatorsIntention() {
    setText(JavaScriptBundle.message("js.remove.digit.separators"));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }
    PsiElement parent = element.getParent();
    // Only the direct parent of the caret token is checked, for example the literal owning the
    // token of 1_000_000.
    boolean available = parent instanceof JSLiteralExpression &&
                        ((JSLiteralExpression)parent).isNumericLiteral();
    if (!available) {
      return false;
    }
    String text = parent.getText();
    // 1_000 passes; 1000 has no separator and is rejected.
    return text.indexOf('_') != -1;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement parent = element.getParent();
    // Holds only because isAvailable accepted the same element.
    assert parent instanceof JSLiteralExpression;
    String text = parent.getText();
    JSLiteralExpression result = transform(text, parent);
    ((JSLiteralExpression)parent).replace(result);
  }

  private static JSLiteralExpression transform(String text, PsiElement context) {
    // replaceAll removes every underscore, so 1_000_000 becomes 1000000; the parent is given as
    // context for the parse.
    return (JSLiteralExpression)JSPsiElementFactory.createJSExpression(text.replaceAll("_", ""), context, JSLiteralExpression.class);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("js.remove.digit.separators");
  }
}
