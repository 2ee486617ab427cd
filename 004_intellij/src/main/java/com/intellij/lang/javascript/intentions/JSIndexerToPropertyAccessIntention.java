package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSIndexerToPropertyAccessIntention extends JavaScriptIntention {
  
  public JSIndexerToPropertyAccessIntention() {
    setText(getFamilyName());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // These assertions rely on isAvailable having already verified the indexer, its qualifier and
    // the identifier.
    JSIndexedPropertyAccessExpression indexer = findIndexer(element, true);
    assert indexer != null;

    JSExpression qualifier = indexer.getQualifier();
    assert qualifier != null;

    String identifier = getValidIdentifier(indexer.getIndexExpression(), project);
    assert identifier != null;

    // For example, obj["foo"] becomes obj.foo. Only string literals that are valid identifiers
    // qualify, so obj["a-b"] is left alone.
    PsiElement expression = JSPsiElementFactory.createJSExpression(qualifier.getText() + "." + identifier, element);
    indexer.replace(expression);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("js.indexer.to.property.intention");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;

    JSIndexedPropertyAccessExpression indexer = findIndexer(element, true);
    return indexer != null && indexer.getQualifier() != null && getValidIdentifier(indexer.getIndexExpression(), project) != null;
  }

  /**
   * Returns null for anything other than a string literal. Numeric keys and computed expressions
   * cannot be written as dot access.
   */
  private static @Nullable String getValidIdentifier(JSExpression index, Project project) {
    JSLiteralExpression literal = ObjectUtils.tryCast(index, JSLiteralExpression.class);
    if (literal != null && literal.isStringLiteral()) {
      String name = literal.getStringValue();
      return JSRefactoringUtil.isValidIdentifier(name, project) ? name : null;
    }
    return null;
  }

  /**
   * Accepts the indexer itself, its brackets, or its string token. When checkPrev is set, it tries
   * the previous sibling once, which covers a caret placed just after the closing bracket.
   */
  private static @Nullable JSIndexedPropertyAccessExpression findIndexer(@Nullable PsiElement element, boolean checkPrev) {
    if (element == null) return null;
    if (element instanceof JSIndexedPropertyAccessExpression) return (JSIndexedPropertyAccessExpression)element;
    IElementType type = PsiUtilCore.getElementType(element);
    if (type == JSTokenTypes.STRING_LITERAL || type == JSTokenTypes.LBRACKET || type == JSTokenTypes.RBRACKET) {
      if (type == JSTokenTypes.STRING_LITERAL) {
        JSLiteralExpression literal = ObjectUtils.tryCast(element.getParent(), JSLiteralExpression.class);
        return literal == null ? null : ObjectUtils.tryCast(literal.getParent(), JSIndexedPropertyAccessExpression.class);
      }
      return ObjectUtils.tryCast(element.getParent(), JSIndexedPropertyAccessExpression.class);
    }
    return checkPrev ? findIndexer(element.getPrevSibling(), false) : null;
  }
}
