package com.intellij.lang.javascript.liveTemplates.javascript;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;

/**
 * The place of a class member: right in the body of a class, not inside one of its members.
 */
public final class JSClassMemberStatementContextType {
  /**
   * Only the static check is used, so the class has no instances.
   */
  private JSClassMemberStatementContextType() {
  }

  /**
   * The token at the template start lies between the braces of a class and belongs to the class
   * body itself, or to an unfinished declaration there, which reads as a name or a statement whose
   * parent is the class.
   */
  public static boolean isInContext(@NotNull TemplateContextType type, @NotNull TemplateActionContext templateActionContext) {
    // The token at the template start; with no token at that offset the context does not apply.
    PsiElement element = templateActionContext.getFile().findElementAt(templateActionContext.getStartOffset());
    if (element == null) return false;
    PsiElement parent = element.getParent();
    // An unfinished member typed in the body, such as `foo`, parses as a reference or an
    // expression statement, so climbing past those reaches the class around it.
    while (parent instanceof JSReferenceExpression || parent instanceof JSExpressionStatement) {
      parent = parent.getParent();
    }
    if (!(parent instanceof JSClass)) return false;
    // Only tokens after the opening brace count, which leaves out the class name and heritage
    // clause. The closing brace itself is left out too, and a class without an opening brace gives
    // false.
    ASTNode lbrace = parent.getNode().findChildByType(JSTokenTypes.LBRACE);
    return lbrace != null && element.getTextRange().getStartOffset() >= lbrace.getTextRange().getEndOffset() &&
           PsiUtilCore.getElementType(element) != JSTokenTypes.RBRACE;
  }
}
