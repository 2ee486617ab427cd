/*
 * Flags JavaScript switch statements that can be simplified and offers a quick fix for each case.
 * The visitor sorts each switch with a parsed expression by its clauses: no clauses gets a removal
 * fix, a lone default gets an unwrap fix, and a lone case or a case-plus-default pair with clean
 * exits gets an if-conversion fix. The remove and unwrap fixes record, when the problem is
 * reported, whether the switch expression may have side effects; if so they keep the expression as
 * a standalone statement. The unwrap and if fixes copy clause bodies through
 * addStatementsToBlockNoBreak, which stops at the first break.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSBreakStatement;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSStatementList;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.util.SideEffectChecker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.JBIterable;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSRedundantSwitchStatementInspection extends JSInspection {

  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSSwitchStatement(@NotNull JSSwitchStatement switchStatement) {
        JSExpression expression = switchStatement.getSwitchExpression();
        // Switches without a parsed expression are skipped, so every fix can read the expression's
        // text.
        if (expression == null) return;
        JSCaseClause[] clauses = switchStatement.getCaseClauses();
        if (clauses.length == 0) {
          boolean mayHaveSideEffects = SideEffectChecker.mayHaveSideEffects(expression);
          String message = JavaScriptBundle.message("js.redundant.switch.problems.inspection.empty");
          LocalQuickFix fix = new RemoveSwitchStatementFix(mayHaveSideEffects);
          // With no side effects the whole statement is highlighted like unused code.
          if (!mayHaveSideEffects) {
            holder.registerProblem(switchStatement, message, ProblemHighlightType.LIKE_UNUSED_SYMBOL, fix);
          }
          else {
            // Converts the expression's absolute range into offsets relative to the switch, e.g. a
            // switch at offset 100 with its expression at 108..111 gives 8..11.
            TextRange expressionInnerRange = expression.getTextRange().shiftLeft(switchStatement.getTextOffset());
            // Two ranges, 0..8 and 11..end in that example, highlight everything except the
            // expression, which the fix keeps.
            holder.registerProblem(switchStatement, message, ProblemHighlightType.LIKE_UNUSED_SYMBOL, new TextRange(0, expressionInnerRange.getStartOffset()), fix);
            holder.registerProblem(switchStatement, message, ProblemHighlightType.LIKE_UNUSED_SYMBOL, new TextRange(expressionInnerRange.getEndOffset(), switchStatement.getTextLength()), fix);
          }
        }
        else if (clauses.length == 1) {
          JSCaseClause clause = clauses[0];
          if (clause.isDefault()) {
            boolean mayHaveSideEffects = SideEffectChecker.mayHaveSideEffects(expression);
            // Only the range of the switch's first child is highlighted, converted to offsets
            // relative to the statement.
            holder.registerProblem(
              switchStatement, switchStatement.getFirstChild().getTextRange().shiftLeft(switchStatement.getTextOffset()),
              JavaScriptBundle.message("js.redundant.switch.problems.inspection.default"), new UnwrapSwitchStatementFix(mayHaveSideEffects));
          }
          else if (clause.getCaseExpression() != null) {
            registerSwitchToIfProblem(switchStatement);
          }
        }
        else if (isCaseDefaultWithProperExits(clauses)) {
          registerSwitchToIfProblem(switchStatement);
        }
      }

      private void registerSwitchToIfProblem(JSSwitchStatement switchStatement) {
        holder.registerProblem(switchStatement, switchStatement.getFirstChild().getTextRange().shiftLeft(switchStatement.getTextOffset()),
                               JavaScriptBundle.message("js.redundant.switch.problems.inspection.single"), new ReplaceWithIfStatement());
      }
    };
  }

  /**
   * True only for exactly two clauses where one is default and the other has a case expression and
   * ends in an unlabeled break or a return, as does a leading default, so neither body can be
   * reached by fall-through.
   */
  public static boolean isCaseDefaultWithProperExits(JSCaseClause[] clauses) {
    if (clauses.length == 2 && (clauses[0].isDefault() || clauses[1].isDefault())) {
      JSCaseClause nonDefaultClause = clauses[0].isDefault() ? clauses[1] : clauses[0];
      if (nonDefaultClause.getCaseExpression() == null) return false;
      // A trailing default needs no exit because nothing follows it, but a leading default must
      // end in one, e.g. "default: a(); case 1: b(); break;" is rejected because default falls
      // into case 1.
      if (clauses[0].isDefault() && !endsInPlainExit(clauses[0])) return false;
      return endsInPlainExit(nonDefaultClause);
    }
    return false;
  }

  /**
   * An empty clause has no last element and so fails; a labeled break also fails, since it may
   * leave an outer statement.
   */
  private static boolean endsInPlainExit(JSCaseClause clause) {
    JSSourceElement lastElement = ArrayUtil.getLastElement(clause.getStatementListItems());
    return lastElement instanceof JSBreakStatement && ((JSBreakStatement)lastElement).getLabel() == null ||
           lastElement instanceof JSReturnStatement;
  }

  /**
   * Deletes an empty switch, keeping its expression as a statement when the reporter found
   * possible side effects.
   */
  private static final class RemoveSwitchStatementFix implements LocalQuickFix {

    private final boolean myMayHaveSideEffects;

    private RemoveSwitchStatementFix(boolean mayHaveSideEffects) {
      myMayHaveSideEffects = mayHaveSideEffects;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      // The side-effect note is appended to the name only when the expression is kept, so the two
      // variants read differently.
      String s = JavaScriptBundle.message("js.redundant.switch.problems.inspection.empty.remove") +
                 (myMayHaveSideEffects ?
                  " " + JavaScriptBundle.message("js.redundant.switch.problems.inspection.side.effects") : "");
      return s;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      JSSwitchStatement element = (JSSwitchStatement)descriptor.getPsiElement();
      // Inserted before deletion so the anchor still exists, e.g. "switch (f()) {}" becomes "f();"
      // with the semicolon chosen by code style.
      if (myMayHaveSideEffects) {
        element.addStatementBefore(JSPsiElementFactory.createJSStatement(element.getSwitchExpression().getText() +
                                                                         JSCodeStyleSettings.getSemicolon(element), element));
      }
      element.delete();
    }
  }

  private static final class UnwrapSwitchStatementFix implements LocalQuickFix {

    private final boolean myMayHaveSideEffects;

    private UnwrapSwitchStatementFix(boolean mayHaveSideEffects) {
      myMayHaveSideEffects = mayHaveSideEffects;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      String s = JavaScriptBundle.message("js.redundant.switch.problems.inspection.default.unwrap") +
                 (myMayHaveSideEffects ?
                  " " + JavaScriptBundle.message("js.redundant.switch.problems.inspection.side.effects") : "");
      return s;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The strict flag is false, so the reported element itself counts when it is the switch.
      JSSwitchStatement switchStatement = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), JSSwitchStatement.class, false);
      assert switchStatement != null;
      JSCaseClause clause = switchStatement.getCaseClauses()[0];
      JSSourceElement[] statements = clause.getStatementListItems();
      // A body of nothing or of a single break has nothing to unwrap, so the switch is just
      // deleted.
      boolean empty = statements.length == 0 || statements.length == 1 && statements[0] instanceof JSBreakStatement;
      // The body is wrapped in a new block only when a name it declares with let, const, class or
      // function also appears in an enclosing statement list; e.g. "let x" in the clause beside an
      // outer "let x" becomes "{ let x = 1; }".
      JSStatement blockStatement = !empty && hasScopeConflicts(statements, switchStatement)
                                      ? JSPsiElementFactory.createJSStatement("{}", clause, JSBlockStatement.class)
                                      : null;
      if (blockStatement != null) {
        // A null anchor makes the copies go after the block's first child.
        addStatementsToBlockNoBreak(statements, blockStatement, null);
      }
      // Runs before replacement or deletion so the expression statement lands ahead of the
      // unwrapped body.
      if (myMayHaveSideEffects) {
        String semi = JSCodeStyleSettings.getSemicolon(switchStatement);
        switchStatement.addStatementBefore(JSPsiElementFactory.createJSStatement(
          switchStatement.getSwitchExpression().getText() + semi, switchStatement));
      }
      if (!empty) {
        if (blockStatement != null) {
          switchStatement.replace(blockStatement);
        }
        else {
          // The switch serves as the anchor, so the body lands right after it in the parent before
          // the switch is removed.
          addStatementsToBlockNoBreak(statements, switchStatement.getParent(), switchStatement);
          switchStatement.delete();
        }
      }
      else {
        switchStatement.delete();
      }
    }

    /**
     * Intersects the names declared in the clause body with those declared in each statement list
     * enclosing the switch, walking outward until no enclosing list remains; any shared name
     * counts as a conflict.
     */
    private static boolean hasScopeConflicts(JSSourceElement[] statements, JSSwitchStatement switchStatement) {
      Set<String> names = new HashSet<>();
      for (JSSourceElement statement : statements) collectAllBlockScopeNames(names, statement);
      Set<String> otherNames = new HashSet<>();
      for (JSStatementList statementsRange = PsiTreeUtil.getParentOfType(switchStatement, JSStatementList.class);
           statementsRange != null;
           statementsRange = PsiTreeUtil.getParentOfType(statementsRange, JSStatementList.class)) {
        for (JSSourceElement element : statementsRange.getStatementListItems()) {
          collectAllBlockScopeNames(otherNames, element);
        }
      }
      // retainAll leaves only names found on both sides.
      names.retainAll(otherNames);
      return !names.isEmpty();
    }

    /**
     * The first pass gathers names from let and const declarations, skipping var, and the second
     * gathers class and function names; both pass over nested block statements, whose declarations
     * would stay in their own scope.
     */
    private static void collectAllBlockScopeNames(Set<String> names, JSSourceElement statement) {
      SyntaxTraverser.psiTraverser(statement)
        .forceIgnore(Conditions.instanceOf(JSBlockStatement.class))
        .filter(JSVarStatement.class)
        .filter(s -> s.getVarKeyword() != JSVarStatement.VarKeyword.VAR)
        .flatMap(s -> JBIterable.of(s.getVariables()))
        .map(v -> v.getName())
        .addAllTo(names);
      SyntaxTraverser.psiTraverser(statement)
        .forceIgnore(Conditions.instanceOf(JSBlockStatement.class))
        .filter(Conditions.instanceOf(JSClass.class, JSFunction.class))
        .traverse()
        .map(s -> ((PsiNamedElement)s).getName())
        .addAllTo(names);
    }
  }


  /**
   * Copies statements in order into the container until the first break of any kind, e.g. "a();
   * break; b();" copies only "a();". Each addAfter returns the inserted copy, which becomes the
   * next anchor so the order is kept.
   */
  private static void addStatementsToBlockNoBreak(JSSourceElement[] statements,
                                                  PsiElement blockStatement,
                                                  PsiElement initialAnchor) {
    if (statements.length == 0) return;
    if (statements[0] instanceof JSBreakStatement) return;
    PsiElement element = blockStatement.addAfter(statements[0],
                                              initialAnchor != null ? initialAnchor : blockStatement.getFirstChild());
    for (int i = 1; i < statements.length; i++) {
      if (statements[i] instanceof JSBreakStatement) return;
      element = blockStatement.addAfter(statements[i], element);
    }
  }

  /**
   * Rewrites a single-case switch, or a case-plus-default pair accepted by
   * isCaseDefaultWithProperExits, as an if statement with an optional else.
   */
  private static class ReplaceWithIfStatement implements LocalQuickFix {
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      String s = JavaScriptBundle.message("js.redundant.switch.problems.inspection.single.replace");
      return s;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      JSSwitchStatement switchStatement = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), JSSwitchStatement.class, false);
      assert switchStatement != null;
      JSCaseClause[] clauses = switchStatement.getCaseClauses();
      // With one clause it is the case; with two, the case is whichever clause is not the default.
      JSCaseClause nonDefaultClause = clauses.length == 1 ? clauses[0] : clauses[0].isDefault() ? clauses[1] : clauses[0];
      assert nonDefaultClause != null;
      // Stays null for a single clause, so no else branch is built.
      JSCaseClause defaultClause = clauses.length == 1 ? null : clauses[0].isDefault() ? clauses[0] : clauses[1];
      JSExpression caseExpression = nonDefaultClause.getCaseExpression();
      JSExpression expression = switchStatement.getSwitchExpression();
      assert expression != null;
      assert caseExpression != null;
      // Strict equality is used because switch compares its expression to each case with strict
      // equality; e.g. "switch (x) { case 1: f(); break; default: g(); }" becomes "if (x === 1) {
      // f(); } else { g(); }".
      String text = "if (" + expression.getText() + " === " + caseExpression.getText() + ") {}";
      if (defaultClause != null) {
        text += "else {}";
      }
      JSIfStatement ifStatement = (JSIfStatement)JSPsiElementFactory.createJSStatement(text, switchStatement, JSIfStatement.class);
      JSStatement then = ifStatement.getThenBranch();
      assert then != null;
      // Trailing breaks are dropped by the copy helper, which would be invalid or change meaning
      // inside an if.
      addStatementsToBlockNoBreak(nonDefaultClause.getStatementListItems(), then, null);
      if (defaultClause != null) {
        JSStatement anElse = ifStatement.getElseBranch();
        assert anElse != null;
        addStatementsToBlockNoBreak(defaultClause.getStatementListItems(), anElse, null);
      }
      switchStatement.replace(ifStatement);
    }
  }
}
