/*
 * Reports `await` expressions and `for await` loops that have no enclosing function. Both visitor
 * methods share isTopLevelAwaitContext. It first rejects anything inside a function, then climbs
 * to the outermost statement. Top-level await is treated as allowed only when that statement sits
 * directly in a TypeScript file with ES6 module status, or in embedded content whose element type
 * is a JS embedded-content type.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.types.JSEmbeddedContentElementType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;

public class ES6TopLevelAwaitExpressionInspection extends JSInspection {
  @NotNull
  @Override
  protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {

    return new JSElementVisitor() {

      // Returns true when the node should be reported. getContextOfType follows context links, not
      // only parents, so a function reached that way also suppresses the report.
      private static boolean isTopLevelAwaitContext(PsiElement node) {
        @SuppressWarnings("ConstantConditions")
        JSFunction parentFunction = PsiTreeUtil.getContextOfType(node, JSFunction.class);
        if (parentFunction != null) return false;

        // When there is no enclosing statement, the climb and the container checks are skipped and
        // the node is reported.
        JSStatement statement = PsiTreeUtil.getContextOfType(node, JSStatement.class);

        // climb to the outermost statement, passing through case clauses
        while (statement != null) {
          PsiElement parent = statement.getParent();
          // A case clause is not a statement, so it is stepped over to reach the enclosing switch;
          // without this, the climb would stop inside every switch.
          if (parent instanceof JSCaseClause) parent = parent.getParent();
          if (!(parent instanceof JSStatement)) break;
          statement = (JSStatement)parent;
        }

        if (statement != null) {
          // container holds the outermost statement, for example the file itself.
          PsiElement container = statement.getParent();
          if (container instanceof JSFile &&
              DialectDetector.isTypeScript(container) &&
              ((JSFile)container).getModuleStatus() == JSModuleStatusOwner.ModuleStatus.ES6) {
            return false;
          }
          if (container instanceof JSEmbeddedContent && PsiUtilCore.getElementType(container) instanceof JSEmbeddedContentElementType) return false;
        }
        return true;
      }

      @Override
      public void visitJSPrefixExpression(@NotNull JSPrefixExpression node) {
        // Only prefix expressions whose operator is `await` are checked.
        if (node.getOperationSign() != JSTokenTypes.AWAIT_KEYWORD || !isTopLevelAwaitContext(node)) return;

        // Only the first child, the operator, is highlighted rather than the whole expression.
        holder.registerProblem(node.getFirstChild(), JavaScriptBundle.message("js.top.level.await.expression.inspection.description"));
      }

      @Override
      public void visitJSForInStatement(@NotNull JSForInStatement node) {
        if (!node.isForAwait() || !isTopLevelAwaitContext(node)) return;
        String message = JavaScriptBundle.message("javascript.validation.message.for.await.top.level");
        // If no await token is among the loop's direct children, nothing is reported.
        ASTNode awaitNode = node.getNode().findChildByType(JSTokenTypes.AWAIT_KEYWORD);
        if (awaitNode != null) {
          // The range is relative to the loop and runs from its start through the end of the await
          // keyword. Example: a loop starting at offset 100 with await ending at 109 gives 0 to 9,
          // which covers `for await`.
          TextRange range = new TextRange(0, awaitNode.getTextRange().getEndOffset() - node.getTextRange().getStartOffset());
          holder.registerProblem(node, range, message);
        }
      }
    };
  }
}
