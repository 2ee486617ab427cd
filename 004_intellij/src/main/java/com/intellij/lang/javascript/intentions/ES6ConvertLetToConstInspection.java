/*
 * Reports let declarations that could be const, in dialects that support both let and const, and
 * attaches a quick fix forced to the const variant. A statement must pass the base class's
 * availability check and ES6ConvertVarToLetConstQuickFix.canBeConst before a problem is registered
 * on its let keyword. The fix depends on the mode: batch runs get one configured for batch use,
 * while on-the-fly runs get one whose force flag comes from checkHighlightLevel.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class ES6ConvertLetToConstInspection extends ES6ConvertVarToLetConstInspectionBase {

  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                            @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSVarStatement(@NotNull JSVarStatement node) {
        if (!DialectDetector.hasFeature(node, JSLanguageFeature.LET_DEFINITIONS) ||
            !DialectDetector.hasFeature(node, JSLanguageFeature.CONST_DEFINITIONS)) {
          return;
        }

        // The problem is anchored on the let token itself; statements declared with var or const
        // have no such child and are skipped.
        final ASTNode varNode = node.getNode().findChildByType(JSTokenTypes.LET_KEYWORD);
        if (varNode == null) return;

        if (!isAvailableForStatement(node)) return;

        // Batch mode covers offline runs and, in unit tests only, on-the-fly runs with
        // myEmulateBatch set; the same flag is passed to canBeConst.
        final boolean isBatch = !holder.isOnTheFly() ||
                                myEmulateBatch && ApplicationManager.getApplication().isUnitTestMode();

        if (!ES6ConvertVarToLetConstQuickFix.canBeConst(node, true, isBatch)) {
          return;
        }

        if (isBatch) {
          ES6ConvertVarToLetConstQuickFix fix = new ES6ConvertVarToLetConstQuickFix(node).setInBatch(true).forceVariant(true);
          holder.registerProblem(varNode.getPsi(),
                                 JavaScriptBundle.message("js.convert.let.to.const.inspection.text"),
                                 new LocalQuickFix[]{fix});
        }
        else {
          // The result of checkHighlightLevel for this statement becomes the fix's force flag.
          final boolean asIntention = checkHighlightLevel(node);
          holder.registerProblem(varNode.getPsi(),
                                 JavaScriptBundle.message("js.convert.let.to.const.inspection.text"),
                                 new LocalQuickFix[]{new ES6ConvertVarToLetConstQuickFix(node).forceVariant(true).setForceFix(asIntention)});
        }
      }
    };
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // The inspection exposes no settings.
    return OptPane.EMPTY;
  }
}
