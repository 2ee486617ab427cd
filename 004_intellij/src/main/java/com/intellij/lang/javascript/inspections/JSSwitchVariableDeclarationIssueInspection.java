/*
 * Reports a variable that is declared in one case clause of a JavaScript switch statement and
 * referenced from a different clause of the same switch. The visitor works in two passes: the
 * first records each clause's declarations and the set of their names, and the second resolves
 * matching references in each clause. A reference is reported when it resolves to a variable
 * recorded for some other clause, and the report goes on that variable's declaration name. The
 * public option decides whether declarations that are not block-scoped take part at all.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.pane;

public class JSSwitchVariableDeclarationIssueInspection extends JSInspection {
  /**
   * When true, declarations without block scope are never recorded, so they can never be reported.
   */
  public boolean ignoreNonBlockScope = false;

  @Override
  public @NotNull OptPane getOptionsPane() {
    return pane(
      checkbox("ignoreNonBlockScope", JavaScriptBundle.message("js.variable.problems.ignore.desc"))
    );
  }

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSSwitchStatement(@NotNull JSSwitchStatement node) {
        // Names from every clause are pooled so that the second pass only resolves references
        // whose name could match some recorded declaration.
        final var varNames = new HashSet<String>();
        final JSCaseClause[] clauses = node.getCaseClauses();
        MultiMap<JSCaseClause, JSVariable> declaredVars = MultiMap.createSet();
        for (final JSCaseClause clause : clauses) {
          List<JSVariable> variables = collectDeclaredVars(clause, node);
          for (JSVariable variable : variables) {
            varNames.add(variable.getName());
          }
          declaredVars.put(clause, variables);
        }
        // This second pass needs declaredVars filled for every clause, because a use may come
        // before the clause that declares it.
        for (final JSCaseClause clause : clauses) {
          Set<JSVariable> usedVars = collectUsedVars(clause, varNames);
          // A variable used in the same clause that declares it is not a problem, so it is dropped
          // here.
          usedVars.removeAll(declaredVars.get(clause));
          if (!usedVars.isEmpty()) {
            for (final JSVariable variable : usedVars) {
              PsiElement nameIdentifier = variable.getNameIdentifier();
              assert nameIdentifier != null;
              // A reference can resolve to a same-named variable outside the recorded
              // declarations, for example an outer variable, and then no clause is found and it is
              // skipped.
              JSCaseClause clauseWhereDeclared =
                declaredVars.entrySet().stream().filter(e -> e.getValue().contains(variable)).map(e -> e.getKey())
                  .findFirst().orElse(null);
              if (clauseWhereDeclared == null) {
                continue;
              }
              String desc = JavaScriptBundle.message("js.variable.problems.inspection.desc",
                                                     variable.getName(),
                                                     getDesc(clauseWhereDeclared),
                                                     getDesc(clause)
              );
              // Block-scoped declarations get an extra sentence from the ref-error bundle entry
              // appended to the description.
              if (variable.hasBlockScope()) {
                desc += ". " + JavaScriptBundle.message("js.variable.problems.inspection.desc.ref.error");
              }
              holder.registerProblem(nameIdentifier, desc);
            }
          }
        }
      }

      // Formats a clause for the message, so a clause `case 1:` gives "case 1" and a default
      // clause gives "default". It falls back to "???" when there is no clause or no case
      // expression.
      private static @Nls String getDesc(@Nullable JSCaseClause declared) {
        if (declared == null) return "???";
        if (declared.isDefault()) return "default";
        final JSExpression expression = declared.getCaseExpression();
        return expression == null ? "???" : ("case " + expression.getText());
      }

      // The whole subtree of each statement is searched, including nested functions. Only
      // unqualified references are kept, so `obj.x` is ignored while `x` is kept.
      private static Set<JSVariable> collectUsedVars(JSCaseClause clause, Set<String> varNames) {
        Set<JSVariable> set = new HashSet<>();
        for (JSSourceElement statement : clause.getStatementListItems()) {
          SyntaxTraverser.psiTraverser(statement)
            .filter(JSReferenceExpression.class)
            .filter(e -> e.getQualifier() == null)
            .filter(e -> varNames.contains(e.getReferenceName()))
            .map(e -> e.resolve())
            .filter(JSVariable.class)
            .forEach(se -> set.add(se));
        }
        return set;
      }

      // Declarations inside nested functions are pruned from the traversal, so they are never
      // counted as clause declarations.
      private List<JSVariable> collectDeclaredVars(JSCaseClause clause, JSSwitchStatement switchStatement) {
        var allVars = new ArrayList<JSVariable>();
        for (JSSourceElement statement : clause.getStatementListItems()) {
          List<JSVariable> variables =
            SyntaxTraverser.psiTraverser(statement)
              .forceIgnore(Conditions.instanceOf(JSFunction.class))
              .filter(JSVariable.class)
              .toList();
          for (JSVariable variable : variables) {
            // A declaration without block scope is recorded unless the option is set, wherever its
            // declaration scope lies.
            if (!variable.hasBlockScope()) {
              if (!ignoreNonBlockScope) {
                allVars.add(variable);
              }
              continue;
            }
            PsiElement declarationScope = variable.getDeclarationScope();
            // A block-scoped declaration counts only when its scope is the switch itself; one in a
            // nested block within the clause is skipped.
            if (declarationScope == switchStatement) {
              allVars.add(variable);
            }
          }
        }
        return allVars;
      }
    };
  }
}
