/*
 * Removes the quotes from JavaScript property names when the name is a valid identifier.
 * canPerformAction enables the action if any given property has a string-literal name that passes
 * the identifier check. invoke applies the same check to each property from collectProperties and
 * swaps each qualifying name token for an identifier token.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSUnquoteLiteralPropertiesIntention extends JSQuoteUnquotePropertiesIntentionBase {
  @Override
  protected String getActionName() {
    return JavaScriptBundle.message("js.quote.unquote.intention.unquote");
  }

  @Override
  protected boolean canPerformAction(Collection<? extends JSProperty> properties, Project project) {
    if (properties.isEmpty()) return false;
    for (JSProperty property : properties) {
      // Properties whose name token is not a string literal are skipped, since they have no quotes
      // to remove.
      if (PsiUtilCore.getElementType(property.getNameIdentifier()) == JSTokenTypes.STRING_LITERAL) {
        String name = property.getName();
        // One qualifying property is enough: a name like "a-b" fails the check, while "ab" passes
        // and enables the action.
        if (name != null && JSRefactoringUtil.isValidIdentifier(name, project)) return true;
      }
    }
    return false;
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("js.quote.unquote.intention.unquote.family");
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    for (JSProperty property : collectProperties(element, editor)) {
      PsiElement name = property.getNameIdentifier();
      // Repeats the availability test per property, so properties that fail it are left quoted.
      if (PsiUtilCore.getElementType(name) == JSTokenTypes.STRING_LITERAL) {
        String nameString = property.getName();
        if (nameString != null && JSRefactoringUtil.isValidIdentifier(nameString, project)) {
          // The new identifier token takes the checked name string as its text.
          name.replace(JSChangeUtil.createTokenElement(property, JSTokenTypes.IDENTIFIER, nameString));
        }
      }
    }
  }
}
