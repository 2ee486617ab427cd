/*
 * Reports uses of a for-in loop variable inside the loop body that no own-property check guards.
 * The outer visitor handles each plain for-in (not for-each) statement and works out the variable
 * name and the collection expression. It skips loops where the collection's type makes the check
 * unneeded. It then walks the body with a recursive visitor that keeps a stack of enclosing if
 * statements and two filter flags. Each unguarded use of the variable is registered with the
 * problems holder. A quick fix turns the skip-primitives option back on when the problem arose
 * only because that option was off.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSContinueStatement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.util.ControlFlowUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JSUnfilteredForInLoopInspection extends JSInspection {
  /**
   * Bound to the options checkbox by its field name, so renaming the field breaks the option; when
   * true, loops over array, record or object typed collections are never checked.
   */
  public boolean mySkipPrimitives = true;

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(OptPane.checkbox("mySkipPrimitives",
                                         JavaScriptBundle.message("js.unfiltered.for.in.loop.skip.primitives"))
                          .description(JavaScriptBundle.message("js.unfiltered.for.in.loop.skip.primitives.tooltip")));
  }

  @Override
  protected @NotNull JSElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                    @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSForInStatement(@NotNull JSForInStatement forInStatement) {
        // For-each loops yield values rather than keys, so they are left alone.
        if (!forInStatement.isForEach()) {
          // for ( x in Object.keys(...) ) does not need 'hasOwnProperty' check
          final JSExpression collection = forInStatement.getCollectionExpression();
          // Object.keys already returns only own keys, so the loop returns here without inspecting
          // the body.
          if (collection instanceof JSCallExpression
              && JSSymbolUtil.isAccurateReferenceExpressionName(((JSCallExpression)collection).getMethodExpression(),
                                                                "Object",
                                                                "keys")) {
            return;
          }

          PsiElement propertyName = null;

          // With a declaration, only the first declared variable is tracked; otherwise the bare
          // variable expression is used, and matching later is by its text alone.
          final JSVarStatement declarationStatement = forInStatement.getVarDeclaration();
          if (declarationStatement != null) {
            final JSVariable[] variables = declarationStatement.getVariables();
            if (variables.length > 0) {
              propertyName = variables[0].getNameIdentifier();
            }
          }
          else {
            propertyName = forInStatement.getVariableExpression();
          }

          if (propertyName != null && collection != null) {
            boolean forInHasNoProblemDueToCollectionType = false;

            // Both the expression type and its resolved form are tested, so a type that only
            // becomes an array, record or object type after resolution still counts as primitive.
            final JSType collectionType = JSResolveUtil.getExpressionJSType(collection);
            boolean collectionIsPrimitive =
              isPrimitiveCollection(collectionType) || isPrimitiveCollection(JSTypeUtils.resolveType(collectionType));

            // A collection whose resolved type text is flash.utils.Dictionary is exempt regardless
            // of the option.
            if ((collectionType != null && "flash.utils.Dictionary"
              .equals(collectionType.getResolvedTypeText())) ||
                (collectionIsPrimitive && mySkipPrimitives)) {
              forInHasNoProblemDueToCollectionType = true;
            }

            final JSStatement body = forInStatement.getBody();

            if (!forInHasNoProblemDueToCollectionType && body != null) {
              final PsiElement finalPropertyName = propertyName;

              // Walks the body in source order; its state changes as ifs are entered and left, so
              // the result for a reference depends on what was visited before it.
              body.accept(new JSRecursiveElementVisitor() {
                // Stack of if statements enclosing the node being visited, pushed and popped in
                // visitJSIfStatement.
                final List<JSIfStatement> conditionals = new SmartList<>();
                // Set once a negated check exits the iteration, as in if (!o.hasOwnProperty(k))
                // continue; it is never cleared, so every later use in the body passes.
                boolean definitivelyFiltered;
                // Set by a positive check whose then branch may complete normally, and tied to
                // that branch through the next field so it can be cleared when the branch has been
                // walked.
                boolean definitivelyFilteredInIf;
                JSStatement definitivelyFilteredInIfBlock;
                private final String propertyNameText = finalPropertyName.getText();

                @Override
                public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
                  // Only unqualified references whose name equals the loop variable's text count.
                  if (node.getQualifier() == null && propertyNameText.equals(node.getReferenceName())) {
                    final PsiElement parent = node.getParent();
                    // Operands of binary or prefix expressions, such as k === 'a' or !k, are not
                    // reported.
                    if (!(parent instanceof JSBinaryExpression) && !(parent instanceof JSPrefixExpression)) {
                      boolean hasProperCheck = definitivelyFiltered || definitivelyFilteredInIf;
                      if (!hasProperCheck) {
                        // Each enclosing if is tested, innermost or outermost; the reference
                        // inside the check's own condition also reaches here, which is how
                        // hasNecessaryCheck first gets to set the filter flags.
                        for (JSIfStatement ifStatement : conditionals) {
                          if (hasNecessaryCheck(ifStatement, node, propertyNameText)) {
                            hasProperCheck = true;
                            break;
                          }
                        }
                      }
                      if (!hasProperCheck) {
                        // The quick fix is offered only when the collection is primitive typed and
                        // skipping is off, since enabling the option would make the warning go
                        // away.
                        final LocalQuickFix[] fixes = collectionIsPrimitive && !mySkipPrimitives ? new LocalQuickFix[]{
                          new EnableSkipPrimitivesFix()} : LocalQuickFix.EMPTY_ARRAY;
                        holder.registerProblem(node, JavaScriptBundle.message("javascript.unfiltered.for.in.loop"), fixes);
                      }
                    }
                  }
                  super.visitJSReferenceExpression(node);
                }

                // Reduces the if condition to a single call and recognises obj.hasOwnProperty(k),
                // X.call(obj, k) where X is Object.prototype.hasOwnProperty or resolves to
                // Object's hasOwnProperty, and Object.hasOwn(obj, k). As a side effect it sets the
                // filter flags according to how the then branch ends.
                private boolean hasNecessaryCheck(JSIfStatement ifStatement, PsiElement context, String propertyNameText) {

                  boolean hasNecessaryCheck = false;
                  boolean negatedCondition = false;
                  //
                  // simple conditions only
                  //
                  JSExpression condition = ifStatement.getCondition();

                  boolean expectNegation = true;
                  // Descends through logical operators. For a || b the left side is kept, e.g.
                  // !o.hasOwnProperty(k) || skip. For a && b the left side is kept only if it is a
                  // call or another logical expression, so ok && o.hasOwnProperty(k) keeps the
                  // call on the right. Any && also turns off negation handling.
                  while (condition instanceof JSBinaryExpression) {
                    final JSBinaryExpression binaryExpression = (JSBinaryExpression)condition;

                    // Use || && crosswise as we are interested if condition fails
                    final IElementType type = binaryExpression.getOperationSign();
                    if (type != JSTokenTypes.OROR && type != JSTokenTypes.ANDAND) break;

                    condition = binaryExpression.getLOperand();
                    if (type == JSTokenTypes.ANDAND) {
                      expectNegation = false;
                      final IElementType conditionBinaryOpType =
                        condition instanceof JSBinaryExpression ? ((JSBinaryExpression)condition).getOperationSign() : null;
                      // keep the left operand if it is a call or another logical expression
                      if (condition instanceof JSCallExpression ||
                          conditionBinaryOpType == JSTokenTypes.OROR ||
                          conditionBinaryOpType == JSTokenTypes.ANDAND) {
                        continue;
                      }
                      condition = binaryExpression.getROperand();
                    }
                  }

                  // A leading ! is removed only when the reference being checked lies inside that
                  // negated expression, so uses in the then branch of if (!check) are never
                  // treated as checked.
                  if (expectNegation && condition instanceof JSPrefixExpression && ((JSPrefixExpression)condition).getOperationSign() ==
                                                                                   JSTokenTypes.EXCL && PsiTreeUtil.findCommonParent(context, condition) == condition) {
                    condition = ((JSPrefixExpression)condition).getExpression();
                    negatedCondition = true;
                  }

                  IElementType sign;
                  // Comparisons with a boolean literal are reduced to the other operand, and
                  // negation is flipped for != or !== and again for false. E.g.
                  // o.hasOwnProperty(k) === false gives the call with negatedCondition true, while
                  // !== false flips twice and ends non-negated.
                  if (condition instanceof JSBinaryExpression && JSTokenTypes.EQUALITY_OPERATIONS
                    .contains(sign = ((JSBinaryExpression)condition).getOperationSign())) {
                    if (sign == JSTokenTypes.NE || sign == JSTokenTypes.NEQEQ) {
                      negatedCondition = !negatedCondition;
                    }
                    final JSExpression lOperand = ((JSBinaryExpression)condition).getLOperand();
                    final JSExpression rOperand = ((JSBinaryExpression)condition).getROperand();

                    if (lOperand instanceof JSLiteralExpression && ((JSLiteralExpression)lOperand).isBooleanLiteral()) {
                      condition = rOperand;
                      if (lOperand.getNode().findChildByType(JSTokenTypes.FALSE_KEYWORD) != null) {
                        negatedCondition = !negatedCondition;
                      }
                    }
                    else if (rOperand instanceof JSLiteralExpression && ((JSLiteralExpression)rOperand).isBooleanLiteral()) {
                      condition = lOperand;
                      if (rOperand.getNode().findChildByType(JSTokenTypes.FALSE_KEYWORD) != null) {
                        negatedCondition = !negatedCondition;
                      }
                    }
                  }

                  // A comparison without a boolean literal stays binary here and so matches none
                  // of the call forms below.
                  condition = JSUtils.unparenthesize(condition);
                  if (condition instanceof JSCallExpression) {
                    final JSExpression methodExpression = ((JSCallExpression)condition).getMethodExpression();
                    if (methodExpression instanceof JSReferenceExpression) {
                      final JSReferenceExpression calledMethod = (JSReferenceExpression)methodExpression;
                      final String referencedName = calledMethod.getReferenceName();
                      final JSArgumentList argumentList = ((JSCallExpression)condition).getArgumentList();
                      final JSExpression[] args = argumentList != null ? argumentList.getArguments() : JSExpression.EMPTY_ARRAY;
                      //
                      // <method>.call(obj, x)
                      //
                      if ("call".equals(referencedName)) {
                        // The second argument must name the loop variable and the first must be
                        // the iterated object.
                        if (args.length == 2 &&
                            JSSymbolUtil.isAccurateReferenceExpressionName(args[1], propertyNameText) &&
                            isProperCollectionIteration(args[0])) {
                          JSExpression qualifier = calledMethod.getQualifier();
                          if (qualifier instanceof JSReferenceExpression) {
                            // If namespace evaluation finds a source expression for the qualifier,
                            // that expression is matched instead, so a reference can be recognised
                            // by what it was built from.
                            final JSNamespace type = JSSymbolUtil.evaluateNamespaceLocally(qualifier);
                            if (type != null) {
                              PsiElement source = type.getSource().getSourceElement();
                              if (source instanceof JSExpression) qualifier = (JSExpression)source;
                            }
                          }
                          //
                          // Object.prototype.hasOwnProperty
                          //
                          if (JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "Object", "prototype", "hasOwnProperty")) {
                            hasNecessaryCheck = true;
                          }
                          // myObject.hasOwnProperty
                          else if (qualifier instanceof JSReferenceExpression) {
                            // Any single valid resolve result whose qualified name matches
                            // Object.hasOwnProperty is enough.
                            final ResolveResult[] results = ((JSReferenceExpression)qualifier).multiResolve(false);
                            for(ResolveResult result: results) {
                              if (result.isValidResult() && result.getElement() instanceof JSQualifiedNamedElement) {
                                final JSQualifiedNameImpl hasOwnPropertyName =
                                  JSQualifiedNameImpl.fromQualifiedNamedElement((JSQualifiedNamedElement)result.getElement());
                                if (hasOwnPropertyName != null && hasOwnPropertyName
                                  .matches("Object", "hasOwnProperty")) {
                                  hasNecessaryCheck = true;
                                  break;
                                }
                              }
                            }
                          }
                        }
                      }
                      // Object.hasOwn(obj, x)
                      else if (JSSymbolUtil.isAccurateReferenceExpressionName(methodExpression, "Object", "hasOwn")) {
                        //noinspection SimplifiableIfStatement
                        if (args.length == 2 &&
                            propertyNameText.equals(args[1].getText()) &&
                            isProperCollectionIteration(args[0])) {
                          hasNecessaryCheck = true;
                        }
                      }
                      //
                      // hasOwnProperty
                      //
                      else if ("hasOwnProperty".equals(referencedName) &&
                               args.length == 1 &&
                               propertyNameText.equals(args[0].getText())) {
                        final JSExpression qualifier = calledMethod.getQualifier();

                        // A missing qualifier fails both tests, so a bare hasOwnProperty(k) call
                        // is not accepted.
                        if ((isReference(qualifier) ||
                             qualifier instanceof JSThisExpression) && isProperCollectionIteration(qualifier)) {
                          hasNecessaryCheck = true;
                        }
                      }
                    }
                  }
                  if (hasNecessaryCheck) {
                    final JSStatement then = (JSStatement)ifStatement.getThenBranch();
                    if (negatedCondition) {
                      // A negated check filters the remainder of the loop only if its then branch
                      // is a block that cannot complete normally, or is a continue that targets
                      // this very loop.
                      if (then instanceof JSBlockStatement &&
                          !ControlFlowUtils.blockMayCompleteNormally((JSBlockStatement)then)) {
                        definitivelyFiltered = true;
                      }
                      else if (then instanceof JSContinueStatement && ((JSContinueStatement)then).getStatementToContinue() == forInStatement) {
                        // continue to loop
                        definitivelyFiltered = true;
                      }
                    }
                    else {
                      // A positive check guards its then branch only when that branch may complete
                      // normally; visitJSStatement clears the flag after the branch is walked.
                      if (then instanceof JSBlockStatement
                          ? ControlFlowUtils.blockMayCompleteNormally((JSBlockStatement)then)
                          : ControlFlowUtils.statementMayCompleteNormally(then)) {
                        definitivelyFilteredInIf = true;
                        definitivelyFilteredInIfBlock = then;
                      }
                    }
                  }
                  return hasNecessaryCheck;
                }

                // When the collection is not a reference or indexed access, e.g. for (k in
                // getObj()), any object is accepted. For for (k in a.b) the object must be
                // equivalent to a.b.
                private boolean isProperCollectionIteration(JSExpression qualifier) {
                  return !isReference(collection) || PsiEquivalenceUtil.areElementsEquivalent(collection, qualifier);
                }

                private boolean isReference(JSExpression collection) {
                  return collection instanceof JSReferenceExpression || collection instanceof JSIndexedPropertyAccessExpression;
                }

                @Override
                public void visitJSIfStatement(@NotNull JSIfStatement node) {
                  // Pushed before the children are visited and popped afterwards, so the stack
                  // holds exactly the ifs enclosing the current node.
                  conditionals.add(node);
                  super.visitJSIfStatement(node);
                  conditionals.remove(conditionals.size() - 1);
                }

                @Override
                public void visitJSStatement(@NotNull JSStatement node) {
                  // Saves the flags so that a flag set inside a nested statement does not leak to
                  // its siblings. The flags are restored afterwards, except for the guarded then
                  // branch itself, which clears them because its protection ends there.
                  boolean definitivelyFilteredInIf = this.definitivelyFilteredInIf;
                  JSStatement definitivelyFilteredInIfBlock = this.definitivelyFilteredInIfBlock;
                  super.visitJSStatement(node);
                  if (definitivelyFilteredInIf && node == definitivelyFilteredInIfBlock) {
                    this.definitivelyFilteredInIf = false;
                    this.definitivelyFilteredInIfBlock = null;
                  }
                  else {
                    this.definitivelyFilteredInIf = definitivelyFilteredInIf;
                    this.definitivelyFilteredInIfBlock = definitivelyFilteredInIfBlock;
                  }
                }
              });
            }
          }
        }

        // Continues the default traversal so that nested for-in loops are visited too; the
        // Object.keys case returns before reaching this call.
        super.visitJSForInStatement(forInStatement);
      }
    };
  }

  /**
   * Array, record and object types are the kinds that mySkipPrimitives exempts.
   */
  private static boolean isPrimitiveCollection(JSType collectionType) {
    return collectionType instanceof JSArrayType ||
           collectionType instanceof JSRecordType ||
           collectionType instanceof JSObjectType;
  }

  private class EnableSkipPrimitivesFix implements LocalQuickFix {
    @Override
    public @NotNull String getFamilyName() {
      return JavaScriptBundle.message("js.unfiltered.for.in.loop.skip.primitives");
    }

    @Override
    public boolean startInWriteAction() {
      // Only the inspection's own field changes and no document is edited, so no write action is
      // needed.
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The setting is changed on this inspection instance.
      mySkipPrimitives = true;
    }
  }
}
