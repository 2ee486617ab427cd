/*
 * Decides, for each use of a JavaScript variable, parameter or property, whether it reads, writes
 * or does both, by looking at the syntax just around the use. getReferenceAccess passes the
 * reference's element to getExpressionAccess. That method first looks for an assignment whose left
 * side holds the use, then for an increment token beside it, and otherwise counts the use as a
 * read.
 */
package com.intellij.lang.javascript.findUsages;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a use of a JavaScript variable, parameter or property reads it, writes it, or
 * both: the target of `=` is written, of a compound assignment or of `++`/`--` read and written.
 */
public class JSReadWriteAccessDetector extends ReadWriteAccessDetector {
  /**
   * The detector keeps no state, so this one shared instance can serve every caller.
   */
  public static final JSReadWriteAccessDetector ourInstance = new JSReadWriteAccessDetector();

  /**
   * Prefix and postfix forms are treated alike, since only whether such a token sits among the
   * parent's children is checked.
   */
  private static final TokenSet INCREMENTS = TokenSet.create(JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS);

  @Override
  public boolean isReadWriteAccessible(@NotNull PsiElement element) {
    return element instanceof JSVariable || element instanceof JSParameter || element instanceof JSProperty;
  }

  @Override
  public boolean isDeclarationWriteAccess(@NotNull PsiElement element) {
    // `let x = 1` counts as a write at its declaration, `let x;` does not, and parameters and
    // properties never do.
    return element instanceof JSVariable variable && variable.getInitializer() != null;
  }

  @Override
  public @NotNull Access getReferenceAccess(@NotNull PsiElement referencedElement, @NotNull PsiReference reference) {
    return getExpressionAccess(reference.getElement());
  }

  @Override
  public @NotNull Access getExpressionAccess(@NotNull PsiElement expression) {
    PsiElement parent = expression.getParent();
    // A target such as `x` in `x = 1` may be wrapped in a definition expression, and stepping up
    // one level reaches the assignment either way.
    if (parent instanceof JSDefinitionExpression) parent = parent.getParent();
    // With strict set to false, the use may be the left operand itself. Uses on the right side
    // fall through, so in `y = x` the use of x is a read.
    if (parent instanceof JSAssignmentExpression assignment && PsiTreeUtil.isAncestor(assignment.getLOperand(), expression, false)) {
      IElementType sign = assignment.getOperationNode() != null ? assignment.getOperationNode().getElementType() : null;
      // A missing operation node gives null and so ReadWrite, as `+=` does.
      return sign == JSTokenTypes.EQ ? Access.Write : Access.ReadWrite;
    }
    // In `i++` the parent holds a PLUSPLUS child, so the use of i is ReadWrite.
    if (parent != null && parent.getNode() != null && parent.getNode().findChildByType(INCREMENTS) != null) {
      return Access.ReadWrite;
    }
    return Access.Read;
  }
}
