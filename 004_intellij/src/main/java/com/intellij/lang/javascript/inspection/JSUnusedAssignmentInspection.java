/*
 * Reports JavaScript assignments whose values are never read, initializers that are overwritten
 * before any read, and reads of variables that might not be initialized. The visitor runs one
 * data-flow pass for each function, function expression, embedded content block or top-level file.
 * JSControlFlowProcessor fills maps of written, overwritten and uninitialized-read expressions,
 * plus sets of names used or written in inner scopes. These results are filtered by scope and by
 * enclosing loops or switches, then reported in three passes. Destructuring writes are held back
 * and reported together per pattern, and one shared set stops any element from being reported
 * twice.
 */
package com.intellij.lang.javascript.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.inspection.dataflow.JSControlFlowProcessor;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inspection that turns the data-flow results for one execution scope into problems, each with a
 * removal quick fix where one applies.
 */
public class JSUnusedAssignmentInspection extends JSInspection {

  @NotNull
  @Override
  protected JSElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // The visitor captures holder, so every problem from every scope goes to the same
    // ProblemsHolder.
    return new JSElementVisitor() {
      @Override
      public void visitJSFunctionExpression(@NotNull JSFunctionExpression node) {
        // Function expressions go through the same path as declarations, so each nested function
        // gets its own separate analysis.
        visitJSFunctionDeclaration(node);
      }

      @Override
      public void visitJSFunctionDeclaration(@NotNull final JSFunction node) {
        processDataFlow(node);
      }

      public void visitJSEmbeddedContent(@NotNull final JSEmbeddedContent embeddedContent) {
        processDataFlow(embeddedContent);
      }

      @Override
      public void visitJSFile(@NotNull final JSFile file) {
        // Only files without a context element are analysed as a whole; a file that has one is
        // skipped here.
        if (file.getContext() == null) {
          processDataFlow(file);
        }
      }

      // Runs the control-flow processor over one scope, then reports in a fixed order:
      // uninitialized reads, writes that are never read, overwritten writes, and finally the
      // postponed destructuring patterns.
      private void processDataFlow(final JSExecutionScope scope) {
        Map<JSExpression, JSVariable> variablesReadWithoutInitialization = new HashMap<JSExpression, JSVariable>(2);
        Map<JSVariable, Set<JSExpression>> variablesWritten = new HashMap<JSVariable, Set<JSExpression>>();
        Map<JSVariable, Set<JSExpression>> variablesOverwritten = new HashMap<JSVariable, Set<JSExpression>>(2);
        Set<String> variablesReferencedInInners = new HashSet<String>(2);
        Set<String> variablesWrittenInInners = new HashSet<String>(2);
        Set<JSVariable> readAtLeastOnce = new HashSet<>();

        // The processor fills the six collections in place, and every later step reads only these
        // collections.
        JSControlFlowProcessor.processControlFlow(scope, new JSControlFlowProcessor(
          variablesWritten,
          variablesReadWithoutInitialization,
          readAtLeastOnce,
          variablesReferencedInInners,
          variablesWrittenInInners,
          variablesOverwritten));

        // Shared by the never-read pass, the overwritten pass and the destructuring pass, so an
        // expression found by more than one of them is reported once only.
        final Set<JSElement> reportedExpressions = new HashSet<>();

        for (Map.Entry<JSExpression, JSVariable> e : variablesReadWithoutInitialization.entrySet()) {
          // A read is skipped when the variable belongs to another scope, or when any inner
          // function writes a variable of that name, because that write could run before the read.
          if (!isElementFromProperScope(e.getValue(), scope) ||
              variablesWrittenInInners.contains(e.getValue().getName())
              ) continue;
          final JSExpression key = e.getKey();
          holder.registerProblem(
              key,
              JavaScriptBundle.message("js.variable.might.not.been.initialized"),
              ProblemHighlightType.LIKE_UNUSED_SYMBOL);
        }

        // Maps each written expression that feeds a destructuring pattern to the variables it
        // leaves unused; these are reported only after both passes below have finished.
        final HashMap<JSExpression, List<JSVariable>> destructuringPatterns = new HashMap<>();

        for (final JSVariable variable : variablesWritten.keySet()) {
          // Never-read writes are checked only in function scopes; at file or embedded-content
          // level this pass is skipped completely.
          if ((scope instanceof JSFile) ||
              (scope instanceof JSEmbeddedContent) ||
              !isElementFromProperScope(variable, scope) // variable may come from implicit declaration or from block inside
              ) continue;
          Set<JSExpression> values = variablesWritten.get(variable);

          for (JSExpression expression : values) {
            if (reportedExpressions.contains(expression)) continue;
            String name = variable.getName();
            // Skips variables whose name is used in an inner function, writes of a null literal,
            // and writes inside a loop or switch, where the flow results are not used.
            if (variablesReferencedInInners.contains(name) ||
                ((expression instanceof JSLiteralExpression) && ((JSLiteralExpression)expression).isNullLiteral()) ||
                isPlaceWeNotWorkingReliablyIn(expression, scope)
              ) continue;


            PsiElement eParent = expression.getParent();
            // For "var a = 1;" the value's parent is the variable itself, so the write is reported
            // only if a is read somewhere else. For "var a; a = 1;" the common parent is a block
            // and not the assignment, so the write is reported even when a is never read.
            if ((eParent != variable &&
                (PsiTreeUtil.findCommonParent(expression, variable)
              ) != eParent) ||
                readAtLeastOnce.contains(variable)
               ) {
              // A write into a destructuring pattern is queued rather than reported, so all of its
              // parts can be handled together later.
              if (!postponeDestructuring(destructuringPatterns, expression, variable)) {
                reportUnusedValueProblem(expression, true, false);
                reportedExpressions.add(expression);
              }
            }
          }
        }

        // Overwritten values are reported with unused set to false, so an overwritten initializer
        // gets the redundant-initializer message and fix. An outer variable still counts here if
        // the scope is a non-async IIFE.
        variablesOverwritten.forEach((variable, values) -> {
          for (JSExpression expression : values) {
            if (reportedExpressions.contains(expression)) continue;
            if ((isElementFromProperScope(variable, scope) ||
                isExecutedLinearly(scope)
                ) &&
                !variablesReferencedInInners.contains(variable.getName()) &&
                !isPlaceWeNotWorkingReliablyIn(expression, scope) &&
                !postponeDestructuring(destructuringPatterns, expression, variable)
              ) {
              reportUnusedValueProblem(expression, false, false);
              reportedExpressions.add(expression);
            }
          }
        });

        // Entries whose target can no longer be found, or whose list is empty, are skipped.
        for (Map.Entry<JSExpression, List<JSVariable>> entry : destructuringPatterns.entrySet()) {
          List<JSVariable> problems = entry.getValue();
          JSElement pattern = getDestructuringAssignmentTarget(entry.getKey());
          if (pattern == null) continue;
          if (problems.isEmpty()) continue;
          List<JSElement> reported = new ArrayList<JSElement>();
          // Problems are matched to pattern parts by name only, so two parts with the same name
          // are treated alike.
          Set<String> problemVarNames = ContainerUtil.map2Set(problems, (problem) -> problem.getName());
          collectReportedElements(pattern, problemVarNames, reported);
          List<JSElement> allElements = new ArrayList<JSElement>();
          // A set whose contains always returns true makes the walk collect every leaf of the
          // pattern, to compare against the problem names.
          collectReportedElements(pattern, new HashSet<String>() {
            @Override
            public boolean contains(Object o) {
              return true;
            }
          }, allElements);

          // True only when each name in the pattern is among the problem names. The removal
          // fix may then drop the whole destructuring rather than a single part.
          final boolean allInDestructuring = problemVarNames
            .containsAll(ContainerUtil.map2Set(allElements, (element) -> element instanceof JSReferenceExpression
                                                                      ? ((JSReferenceExpression)element).getReferenceName()
                                                                      : element.getName()));
          // Each matching part gets its own problem, and the fix is told whether the whole pattern
          // can go.
          for (JSElement element : reported) {
            if (reportedExpressions.contains(element)) continue;
            reportUnusedValueProblem(element, true, allInDestructuring);
            reportedExpressions.add(element);
          }
        }
      }

      // Walks a pattern recursively and adds each leaf whose name is in variableNames. Declaration
      // patterns use JSDestructuringObject and JSDestructuringArray, while assignment patterns
      // such as "[a, b] = x" are plain array or object literals. Any other element type adds
      // nothing.
      private void collectReportedElements(@NotNull JSElement destructuringPart,
                                           @NotNull Set<String> variableNames,
                                           @NotNull List<JSElement> reported) {
        if (destructuringPart instanceof JSDestructuringObject) {
          for (JSDestructuringProperty property : ((JSDestructuringObject)destructuringPart).getProperties()) {
            addFromDestructuringElement(variableNames, reported, property.getDestructuringElement());
          }
        }
        else if (destructuringPart instanceof JSDestructuringArray) {
          for (JSInitializerOwner element : ((JSDestructuringArray)destructuringPart).getElements()) {
            addFromDestructuringElement(variableNames, reported, element);
          }
        }
        else if (destructuringPart instanceof JSObjectLiteralExpression) {
          for (JSProperty property : ((JSObjectLiteralExpression)destructuringPart).getProperties()) {
            JSExpression expression = property.getValue();
            if (expression != null) {
              addFromExpression(variableNames, reported, expression);
            }
          }
        }
        else if (destructuringPart instanceof JSArrayLiteralExpression) {
          for (JSExpression expression : ((JSArrayLiteralExpression)destructuringPart).getExpressions()) {
            if (expression != null) {
              addFromExpression(variableNames, reported, expression);
            }
          }
        }
        else if (destructuringPart instanceof JSReferenceExpression) {
          if (variableNames.contains(((JSReferenceExpression)destructuringPart).getReferenceName())) {
            reported.add(destructuringPart);
          }
        }
      }

      // A variable leaf is checked by its name; a nested destructuring element recurses into its
      // target, and a missing (null) element is ignored.
      private void addFromDestructuringElement(@NotNull Set<String> variableNames,
                                               @NotNull List<JSElement> reported,
                                               JSInitializerOwner element) {
        if (element instanceof JSVariable) {
          if (variableNames.contains(element.getName())) {
            reported.add(element);
          }
        }
        else if (element instanceof JSDestructuringElement) {
          JSDestructuringContainer target = ((JSDestructuringElement)element).getTarget();
          if (target != null) {
            collectReportedElements(target, variableNames, reported);
          }
        }
        else if (element != null) {
          collectReportedElements(element, variableNames, reported);
        }
      }

      // A reference is a leaf that is matched by its name; any other expression, such as a nested
      // literal, is walked recursively.
      private void addFromExpression(@NotNull Set<String> variableNames,
                                     @NotNull List<JSElement> reported,
                                     @NotNull JSExpression expression) {
        if (!(expression instanceof JSReferenceExpression)) {
          collectReportedElements(expression, variableNames, reported);
        }
        else {
          if (variableNames.contains(((JSReferenceExpression)expression).getReferenceName())) {
            reported.add(expression);
          }
        }
      }

      // True only for a non-async function that is invoked right where it is defined, so its body
      // runs once and in order at that point.
      private static boolean isExecutedLinearly(final JSExecutionScope scope) {
        return scope instanceof JSFunction
               && !((JSFunction)scope).isAsync()
               && JSPsiImplUtils.isIIFE(scope);
      }

      // Returns false without changing the map when the expression does not feed a destructuring
      // pattern; otherwise it adds the variable under that expression and returns true.
      private static boolean postponeDestructuring(@NotNull HashMap<JSExpression, List<JSVariable>> destructuringAssignments,
                                                   @NotNull JSExpression expression,
                                                   @NotNull JSVariable variable) {
        PsiElement pattern = getDestructuringAssignmentTarget(expression);
        if (pattern == null) return false;
        destructuringAssignments
          .computeIfAbsent(expression, (key) -> new ArrayList<>())
          .add(variable);
        return true;
      }

      // Looks for the nearest enclosing loop, switch or element of the same class as the scope. A
      // hit other than the scope itself means the expression sits in a loop, a switch or a nested
      // scope of the same kind, and it is skipped.
      private static boolean isPlaceWeNotWorkingReliablyIn(final JSExpression key, final JSExecutionScope scope) {
        JSElement place = (JSElement)PsiTreeUtil.getParentOfType(
          key,
          JSLoopStatement.class,
          JSSwitchStatement.class,
          scope.getClass()
        );

        if (place != null && place != scope) {
          // The collection expression of a for-in is evaluated once before the loop starts, so it
          // stays reportable. Example: in "for (k in obj)" the key obj is not skipped.
          if (place instanceof JSForInStatement &&
              ((JSForInStatement)place).getCollectionExpression() == key
            ) {
            return false;
          }
          return true;
        }
        return false;
      }

      // A variable belongs to the scope only if its nearest execution-scope context is this exact
      // scope and its declaration parent is not a class.
      private static boolean isElementFromProperScope(final JSVariable v, final JSExecutionScope scope) {
        if (PsiTreeUtil.getContextOfType(v, JSExecutionScope.class) != scope) {
          return false;
        }
        if (JSResolveUtil.findParent(v) instanceof JSClass) {
          return false;
        }
        return true;
      }

      // unused is false for overwritten values. An overwritten initializer of a declared variable
      // gets the remove-initializer fix. Every other case names the target when it can and offers
      // the remove-assignment fix on the value's parent.
      private void reportUnusedValueProblem(@NotNull JSElement assignedExpression,
                                            boolean unused,
                                            boolean allInDestructuring) {
        PsiElement declarationOrAssignmentExpression = assignedExpression.getParent();
        final JSFixFactory fixFactory = JSFixFactory.getInstance();
        if (!unused && declarationOrAssignmentExpression instanceof JSVariable) {
          holder.registerProblem(
            assignedExpression,
            JavaScriptBundle.message("js.variable.initializer.is.redundant"),
            ProblemHighlightType.LIKE_UNUSED_SYMBOL,
            fixFactory.removeInitializerFix()
          );
        }
        else {
          // A null target means a for-in with its own var declaration, and then nothing is
          // reported.
          PsiElement toHighlight = getHighlightTarget(assignedExpression);
          if (toHighlight != null) {
            String name = toHighlight instanceof JSReferenceExpression? ((JSReferenceExpression)toHighlight).getReferenceName() :
                     toHighlight instanceof PsiNamedElement ? ((PsiNamedElement)toHighlight).getName() : null;
            String message = name != null
                             ? JavaScriptBundle.message("js.value.assigned.to.is.never.used", name)
                             : JavaScriptBundle.message("js.value.assigned.is.never.used");
            holder.registerProblem(toHighlight,
                                   message,
                                   ProblemHighlightType.LIKE_UNUSED_SYMBOL,
                                   fixFactory.removeUnusedAssignmentFix(declarationOrAssignmentExpression, allInDestructuring));
          }
        }
      }
    };
  }

  /**
   * Chooses the element to highlight from the value's parent: the assignment's left side, with a
   * definition unwrapped; a variable's name identifier; a destructuring target; or the for-in
   * variable expression. It falls back to the value itself.
   */
  @Nullable
  private static PsiElement getHighlightTarget(@NotNull JSElement e) {
    final PsiElement parent = e.getParent();
    PsiElement messageTarget = null;
    if (parent instanceof JSAssignmentExpression) {
      JSExpression lOperand = ((JSAssignmentExpression)parent).getLOperand();
      if (lOperand instanceof JSDefinitionExpression) lOperand = ((JSDefinitionExpression)lOperand).getExpression();
      messageTarget = lOperand;
    }
    else if (parent instanceof JSVariable) {
      messageTarget = ((JSVariable)parent).getNameIdentifier();
    }
    else if (parent instanceof JSDestructuringElement) {
      messageTarget = ((JSDestructuringElement)parent).getTarget();
    }
    else if (parent instanceof JSForInStatement) {
      JSVarStatement statement = ((JSForInStatement)parent).getVarDeclaration();
      if (statement != null) {
        return null;
      }
      else {
        messageTarget = ((JSForInStatement)parent).getVariableExpression();
      }
    }

    if (messageTarget == null) {
      messageTarget = e;
    }

    return messageTarget;
  }

  /**
   * Returns the pattern that receives the assigned value, or null when the value does not feed a
   * pattern.
   */
  @Nullable
  private static JSElement getDestructuringAssignmentTarget(@NotNull JSExpression assigned) {
    // Only the nearest destructuring element or assignment is checked. Example: for "[a, b] = f()"
    // the assignment's left side is an array literal, so that literal is returned.
    JSElement assignment = (JSElement)PsiTreeUtil
      .getParentOfType(assigned, JSDestructuringElement.class, JSAssignmentExpression.class);
    if (assignment instanceof JSDestructuringElement) {
      return ((JSDestructuringElement)assignment).getTarget();
    }

    if (assignment instanceof JSAssignmentExpression) {
      final JSDefinitionExpression definitionExpression = ((JSAssignmentExpression)assignment).getDefinitionExpression();
      JSExpression lOperand = definitionExpression != null ? definitionExpression.getExpression() : null;
      if (lOperand instanceof JSArrayLiteralExpression || lOperand instanceof JSObjectLiteralExpression) {
        return lOperand;
      }
    }

    PsiElement assignedParent = assigned.getParent();
    // The for-in case covers "for ([k, v] in obj)", where the value's direct parent is the loop
    // itself.
    if (assignedParent instanceof JSForInStatement) {
      JSExpression variableExpression = ((JSForInStatement)assignedParent).getVariableExpression();
      return (variableExpression instanceof JSArrayLiteralExpression || variableExpression instanceof JSObjectLiteralExpression) ?
             variableExpression : null;
    }

    return null;
  }
}
