/*
 * Turns unquoted property names into string literals, using the quote character from code style,
 * for the properties that the base class's collectProperties picks from the caret or selection.
 * isAvailable in the base class asks canPerformAction, so the action is offered only when at least
 * one collected name is still a plain identifier. invoke then collects the same properties again
 * from the element and editor and rewrites each identifier name in place.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Looks for the object literal element at caret (even if no selection is present!) and makes property names quoted, if necessary.
 *
 * @see JSQuoteUnquotePropertiesIntentionBase
 */
public class JSQuoteLiteralPropertiesIntention extends JSQuoteUnquotePropertiesIntentionBase {

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // The quote is read once for the element, so every name rewritten in one run gets the same
    // quote; with quote ' the name foo becomes 'foo'.
    String quote = JSCodeStyleSettings.getQuote(element);
    for (JSProperty property : collectProperties(element, editor)) {
      PsiElement identifier = property.getNameIdentifier();
      // Names whose token is not an IDENTIFIER are skipped, including ones that are already
      // quoted, so a second run leaves the first run's output unchanged.
      if (PsiUtilCore.getElementType(identifier) == JSTokenTypes.IDENTIFIER) {
        identifier.replace(
          JSChangeUtil.createTokenElement(property, JSTokenTypes.STRING_LITERAL, quote + identifier.getText() + quote));
      }
    }
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("js.quote.unquote.intention.quote.family");
  }

  @Override
  protected String getActionName() {
    return JavaScriptBundle.message("js.quote.unquote.intention.quote");
  }

  @Override
  protected boolean canPerformAction(Collection<? extends JSProperty> properties, Project project) {
    // An empty collection, for example a caret away from any object literal, leaves nothing to
    // quote.
    if (properties.isEmpty()) {
      return false;
    }
    // One identifier name is enough, so a mix of quoted and unquoted names still enables the
    // action.
    for (JSProperty property : properties) {
      if (PsiUtilCore.getElementType(property.getNameIdentifier()) == JSTokenTypes.IDENTIFIER) {
        return true;
      }
    }
    return false;
  }
}
