/*
 * Checks that the TypeScript signature checker reports calls whose argument count doesn't match a
 * function of two parameters. The syntax trees are built with JSTestTree instead of being parsed:
 * a function with parameters a and b, and calls to foo with one, two and three literal arguments.
 * Each call goes through processMethodExpressionResolveResult with that function as the resolved
 * target. The JSTypeChecker's reporting callback collects every message with its highlight type,
 * so the list holds the reported problems in call order.
 */
package com.intellij.lang.typescript.validation;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.JSTestTree;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.validation.JSTypeChecker;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TypeScriptFunctionSignatureCheckerTest {
  /**
   * Element type with no language, used for every node whose type isn't one of the JS element
   * types the test picks, such as the call, the function, the parameters and the reference.
   */
  private static final IElementType OTHER = new IElementType("OTHER", null);

  /** `foo(1, ...)` with [count] arguments; `foo` resolves to nothing. */
  private static JSCallExpression call(JSTestTree reference, int count) {
    // nCopies gives a list of count nulls for replaceAll to fill, and the lambda builds a new leaf
    // for each slot; a count of 3 gives three separate "1" literals.
    List<JSTestTree> arguments = new ArrayList<>(Collections.nCopies(count, null));
    arguments.replaceAll(a -> JSTestTree.Companion.leaf(JSElementTypesImpl.LITERAL_EXPRESSION, "1", JSExpression.class));
    JSTestTree argumentList = JSTestTree.Companion.node(JSElementTypesImpl.ARGUMENT_LIST, arguments, JSArgumentList.class);
    // The call node holds the reference first and then the argument list, and its PSI is cast to
    // JSCallExpression.
    return (JSCallExpression)JSTestTree.Companion.node(OTHER, List.of(reference, argumentList), JSCallExpression.class).getPsi();
  }

  @Test
  void aCallIsReportedWhenItsArgumentsDoNotFillTheRequiredParametersInOrderOrOverflowThem() {
    List<String> problems = new ArrayList<>();
    // Each problem is turned into "message (highlightType)", so the assertion compares text and
    // severity together.
    JSTypeChecker typeChecker = new JSTypeChecker((place, range, message, highlightType, fixes) -> {
      problems.add(message + " (" + highlightType + ")");
      return null;
    });
    TypeScriptFunctionSignatureChecker checker = new TypeScriptFunctionSignatureChecker(typeChecker);
    JSTestTree parameters = JSTestTree.Companion.node(JSElementTypesImpl.PARAMETER_LIST, List.of(
      JSTestTree.Companion.leaf(OTHER, "a", JSParameter.class), JSTestTree.Companion.leaf(OTHER, "b", JSParameter.class)));
    JSFunction function = (JSFunction)JSTestTree.Companion.node(OTHER, List.of(parameters), JSFunction.class).getPsi();

    // A count of 2 matches the two parameters and should report nothing, 1 is too few and 3 is too
    // many.
    for (int count : new int[]{1, 2, 3}) {
      JSTestTree reference = JSTestTree.Companion.leaf(OTHER, "foo", JSReferenceExpression.class);
      // The function is passed in directly as the resolve result, so foo needs no real resolution,
      // and the last argument is null.
      checker.processMethodExpressionResolveResult(call(reference, count), (JSReferenceExpression)reference.getPsi(), function, null);
    }
    ProblemHighlightType error = ProblemHighlightType.GENERIC_ERROR;
    // Only two messages are expected: the call with two arguments reports none, and the order
    // follows the counts 1 then 3.
    assertEquals(List.of("The function takes 2 parameters, not 1 arguments (" + error + ")",
                         "The function takes 2 parameters, not 3 arguments (" + error + ")"), problems);
  }
}
