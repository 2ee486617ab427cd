package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSPostfixExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Replaces the var or let keyword of a declaration with let, or with const where no variable of it is
 * written after its initializer.
 */
public class ES6ConvertVarToLetConstQuickFix extends LocalQuickFixOnPsiElement {
  /**
   * Only the first var or let keyword is replaced. A statement without one is left as it is.
   */
  private static final TokenSet KEYWORDS = TokenSet.create(JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD);

  private boolean myInBatch;
  private boolean myForceConst;
  private boolean myForceFix;

  public ES6ConvertVarToLetConstQuickFix(@NotNull JSVarStatement statement) {
    super(statement);
  }

  public ES6ConvertVarToLetConstQuickFix setInBatch(boolean inBatch) {
    myInBatch = inBatch;
    return this;
  }

  /** Makes the fix write const, without checking the variables again. */
  public ES6ConvertVarToLetConstQuickFix forceVariant(boolean forceConst) {
    myForceConst = forceConst;
    return this;
  }

  /** Offers the fix also where the inspection shows its problem as information only. */
  public ES6ConvertVarToLetConstQuickFix setForceFix(boolean forceFix) {
    myForceFix = forceFix;
    return this;
  }

  /**
   * Whether every variable of [statement] has an initializer and is not written anywhere else in its
   * scope. A write is matched by name, so with [conservative] a write to another variable of that name
   * counts too; there is no resolve here to tell them apart either way, and a batch run checks the same.
   */
  public static boolean canBeConst(@NotNull JSVarStatement statement, boolean conservative, boolean isBatch) {
    JSVariable[] variables = statement.getVariables();
    // A statement with no variables is never made const.
    if (variables.length == 0) return false;
    for (JSVariable variable : variables) {
      String name = variable.getName();
      PsiElement scope = variable.getDeclarationScope();
      // A variable without an initializer cannot be const. A missing name or scope also refuses
      // const.
      if (name == null || variable.getInitializer() == null || scope == null) return false;
      // The whole scope is searched, nested functions included. The search stops at the first
      // write of the name.
      if (!PsiTreeUtil.processElements(scope, element -> !isWriteOf(element, name))) return false;
    }
    return true;
  }

  /** An assignment to [name], or `++name`, `--name`, `name++` or `name--`. */
  private static boolean isWriteOf(@NotNull PsiElement element, @NotNull String name) {
    JSExpression target = null;
    if (element instanceof JSAssignmentExpression assignment) {
      target = assignment.getLOperand();
      // An assigned reference can come wrapped in a definition expression, which is unwrapped to
      // reach the name.
      if (target instanceof JSDefinitionExpression definition) target = definition.getExpression();
    }
    else if (element instanceof JSPrefixExpression prefix) {
      ASTNode sign = prefix.getNode().getFirstChildNode();
      // Prefix expressions also cover other operators such as !, - or typeof. Only a leading ++ or
      // -- token is a write.
      if (sign != null && ("++".equals(sign.getText()) || "--".equals(sign.getText()))) {
        target = PsiTreeUtil.getChildOfType(prefix, JSExpression.class);
      }
    }
    else if (element instanceof JSPostfixExpression postfix) {
      // A postfix expression counts only when it holds a ++ or -- token.
      ASTNode sign = postfix.getNode().findChildByType(TokenSet.create(JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS));
      if (sign != null) {
        target = PsiTreeUtil.getChildOfType(postfix, JSExpression.class);
      }
    }
    // Only a bare name counts as a write, so obj.x = 1 does not stop x from being const.
    return target instanceof JSReferenceExpression reference && reference.getQualifier() == null && name.equals(reference.getReferenceName());
  }

  @Override
  public @Nls @NotNull String getText() {
    return getFamilyName();
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message(myForceConst ? "js.convert.to.const.fix.name" : "js.convert.to.let.or.const.fix.name");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // The fix is made on a JSVarStatement, so the start element is that statement.
    JSVarStatement statement = (JSVarStatement)startElement;
    ASTNode keyword = statement.getNode().findChildByType(KEYWORDS);
    if (keyword == null) return;
    // A forced const skips the write check entirely.
    boolean toConst = myForceConst || canBeConst(statement, true, myInBatch);
    keyword.getPsi().replace(JSChangeUtil.createTokenElement(statement, toConst ? JSTokenTypes.CONST_KEYWORD : JSTokenTypes.LET_KEYWORD,
                                                             toConst ? "const" : "let"));
  }
}
