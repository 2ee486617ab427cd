/*
 * Tells the JS indexer which calls and literals need stubs for require-style module references. A
 * call qualifies when its callee is a reference expression whose first child node reads "require",
 * ignoring case. A literal qualifies when it sits directly in the argument list of such a call.
 * hasSignificantValue makes a similar check on the PSI tree, but it relies on
 * JSCallExpression.isRequireCall instead of the text test.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSRequireFrameworkIndexHandler extends FrameworkIndexingHandler {
  @Override
  public boolean shouldCreateStubForCallExpression(@NotNull ASTNode node) {
    ASTNode methodExpression = node.getFirstChildNode();
    // The first child of the call node is its callee. Any callee other than a plain reference
    // expression rules the call out.
    if (methodExpression.getElementType() != JSElementTypes.REFERENCE_EXPRESSION) return false;

    ASTNode referencedNameElement = methodExpression.getFirstChildNode();
    if (referencedNameElement == null) return false;
    // The comparison ignores case, so a call spelled Require(...) also gets a stub.
    return StringUtil.equalsIgnoreCase("require", referencedNameElement.getChars());
  }

  @Override
  public boolean shouldCreateStubForLiteral(@NotNull ASTNode node) {
    return checkRequireCall(node.getTreeParent());
  }

  private boolean checkRequireCall(@Nullable ASTNode parent) {
    // The literal must be a direct argument: its parent is the argument list, and that list's
    // parent is the call. A literal nested deeper, as in require(x + "y"), does not qualify.
    if (parent != null && parent.getElementType() == JSElementTypes.ARGUMENT_LIST) {
      parent = parent.getTreeParent();
      return parent != null && parent.getElementType() == JSElementTypes.CALL_EXPRESSION && shouldCreateStubForCallExpression(parent);
    }
    return false;
  }

  public boolean hasSignificantValue(@NotNull JSLiteralExpression expression) {
    final PsiElement parent = expression.getParent();
    if (parent instanceof JSArgumentList) {
      final PsiElement granny = parent.getParent();
      if (granny instanceof JSCallExpression && ((JSCallExpression)granny).isRequireCall()) {
        return true;
      }
    }
    return false;
  }
}
