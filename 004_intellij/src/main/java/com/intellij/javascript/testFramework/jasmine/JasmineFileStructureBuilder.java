/*
 * Builds a tree of test suites and specs for a JavaScript file by recognising calls such as
 * describe, context, it and test, along with chained modifiers, .each tables, tagged templates and
 * a trailing .timeout call. buildTestFileStructure makes a fresh Builder for each file. Its build
 * method first runs a cheap text check for global test calls, then walks the top-level statements
 * in execution order and passes each call to handleCallExpr. A suite call whose function body is
 * found recurses through handleSuite into that body, so nested calls become children of the
 * enclosing suite. The Builder owns the JasmineFileStructure it fills, and postProcess runs on it
 * whether or not any test call was found.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.AbstractTestFileStructureBuilder;
import com.intellij.javascript.testFramework.util.JSTestNamePatternBuilder;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression;
import com.intellij.lang.javascript.psi.resolve.JSReferenceUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JasmineFileStructureBuilder extends AbstractTestFileStructureBuilder<JasmineFileStructure> {
  /**
   * Shared singleton that holds no per-file state, because each build uses its own Builder.
   */
  private static final JasmineFileStructureBuilder INSTANCE = new JasmineFileStructureBuilder();
  public static final String DESCRIBE_NAME = "describe";
  public static final String CONTEXT_NAME = "context";
  public static final String DDESCRIBE_NAME = "ddescribe";
  public static final String XDESCRIBE_NAME = "xdescribe";
  public static final String FDESCRIBE_NAME = "fdescribe";
  /**
   * parallel counts as a suite name only when the file text contains mocha.parallel in double or
   * single quotes; see isSuiteMethodName.
   */
  public static final String MOCHA_PARALLEL_SUITE_NAME = "parallel";
  public static final String MOCHA_PARALLEL_PKG_NAME = "mocha.parallel";
  public static final String IT_NAME = "it";
  public static final String TEST_NAME = "test";
  public static final String IIT_NAME = "iit";
  public static final String XIT_NAME = "xit";
  public static final String FIT_NAME = "fit";
  private static final String EACH = "each";
  /**
   * skipIf and runIf are accepted in two places: as the inner callee of a curried call such as
   * describe.skipIf(cond)(name, fn), and as the second component of a suite reference.
   */
  private static final Set<String> VITEST_CONDITIONAL_MODIFIERS = Set.of("skipIf", "runIf");

  /**
   * These lists hold the second reference components that isSuiteComponents accepts after a suite
   * name, so describe.only is kept while describe.foo is dropped.
   */
  private static final List<String> SUITE_MODIFIERS = Arrays.asList("skip", "only");
  private static final List<String> PLAYWRIGHT_SPECIFIC_SUITE_MODIFIERS = Arrays.asList("serial", "parallel");
  private static final Set<String> VITEST_SPECIFIC_SUITE_MODIFIERS = Set.of("shuffle", "concurrent", "sequential", "todo");

  @NotNull
  @Override
  public JasmineFileStructure buildTestFileStructure(@NotNull JSFile jsFile) {
    return new Builder(jsFile).build();
  }

  public static JasmineFileStructureBuilder getInstance() {
    return INSTANCE;
  }

  /**
   * Finds the reference that names the test function, in one of three shapes. A plain reference
   * such as describe.skip(...) is returned directly. For a curried call, the inner callee is
   * returned only if it ends in each, skipIf or runIf, so describe.each(table)(name, fn) yields
   * describe.each. For a tagged template such as it.each`...`(name, fn), the tag is returned. Any
   * other callee gives null.
   */
  @Nullable
  static JSReferenceExpression getMethodReferenceExpression(@NotNull JSCallExpression callExpression) {
    JSExpression methodExpr = callExpression.getMethodExpression();
    JSReferenceExpression referenceExpr = ObjectUtils.tryCast(methodExpr, JSReferenceExpression.class);
    if (referenceExpr != null) {
      return referenceExpr;
    }
    {
      JSCallExpression innerCallExpr = ObjectUtils.tryCast(methodExpr, JSCallExpression.class);
      if (innerCallExpr != null) {
        referenceExpr = ObjectUtils.tryCast(innerCallExpr.getMethodExpression(), JSReferenceExpression.class);
        if (referenceExpr != null) {
          String referenceName = referenceExpr.getReferenceName();
          if ((EACH.equals(referenceName)) || VITEST_CONDITIONAL_MODIFIERS.contains(referenceName)) {
            return referenceExpr;
          }
        }
      }
    }
    {
      ES6TaggedTemplateExpression templateExpr = ObjectUtils.tryCast(methodExpr, ES6TaggedTemplateExpression.class);
      if (templateExpr != null) {
        return ObjectUtils.tryCast(templateExpr.getTag(), JSReferenceExpression.class);
      }
    }
    return null;
  }

  private static class Builder {
    private final JasmineFileStructure myFileStructure;

    Builder(JSFile jsFile) {
      myFileStructure = new JasmineFileStructure(jsFile);
    }

    public JasmineFileStructure build() {
      if (isJasmineFile()) {
        List<JSStatement> statements = JsPsiUtils.listStatementsInExecutionOrder(myFileStructure.getJsFile());
        for (JSStatement statement : statements) {
          JSCallExpression jsCallExpression = JsPsiUtils.toCallExpressionFromStatement(statement);
          if (jsCallExpression != null) {
            handleCallExpr(null, jsCallExpression);
          }
        }
      }
      // Runs even when the text check fails, so a file with no test calls still yields a
      // post-processed, empty structure.
      myFileStructure.postProcess();
      return myFileStructure;
    }

    /**
     * Text-only pre-check over the whole file contents, so statements are parsed only when
     * describe, context, it or test may appear as a global call.
     */
    private boolean isJasmineFile() {
      CharSequence contents = myFileStructure.getJsFile().getViewProvider().getContents();
      return JsPsiUtils.mightContainGlobalCall(contents, DESCRIBE_NAME, true) ||
        JsPsiUtils.mightContainGlobalCall(contents, CONTEXT_NAME, true) ||
        JsPsiUtils.mightContainGlobalCall(contents, IT_NAME, true) ||
        JsPsiUtils.mightContainGlobalCall(contents, TEST_NAME, true);
    }

    /**
     * Classifies one call as a suite, a spec or neither. A match is attached to
     * parentSuiteStructure, or to the file structure when the parent is null.
     */
    private void handleCallExpr(@Nullable JasmineSuiteStructure parentSuiteStructure, @NotNull JSCallExpression callExpression) {
      callExpression = getProperCallExpr(callExpression);
      JSReferenceExpression expr = getMethodReferenceExpression(callExpression);
      // At most three components are taken, so describe.skip.each gives [describe, skip, each].
      // When there is no reference, the empty list is used; the removals below never touch it
      // because they need more than one element.
      List<String> components = expr != null ? JSReferenceUtil.getReferenceComponents(expr, 3) : Collections.emptyList();
      // A trailing each is stripped so that describe.each classifies like describe, while the flag
      // is kept for the name pattern builder.
      boolean each = components.size() > 1 && EACH.equals(ContainerUtil.getLastItem(components));
      if (each) {
        components.remove(components.size() - 1);
      }
      // A leading test before describe is dropped, so test.describe.only becomes [describe, only]
      // and is handled as a suite.
      if (components.size() > 1 && TEST_NAME.equals(components.get(0)) && DESCRIBE_NAME.equals(components.get(1))) {
        components.remove(0);
      }
      if (components.isEmpty()) return;

      JSExpression[] arguments = callExpression.getArguments();
      int argc = arguments.length;
      String methodName = components.get(0);
      if ((argc == 3 || argc == 2 || (argc == 1 && hasTodo(components)))
          && isSuiteMethodName(methodName, myFileStructure.getJsFile()
      )) {
        // A suite call with an unrecognised modifier ends here and never reaches the spec branch.
        if (!isSuiteComponents(components)) {
          return;
        }
        JSExpression suiteNameExpression = Objects.requireNonNull(arguments[0]);
        String name = JsPsiUtils.getPrettyText(suiteNameExpression);
        JSFunctionExpression specDefinitions = extractFunctionExpression(arguments);
        if (hasTodo(components) || specDefinitions != null || parentSuiteStructure != null) {
          JasmineSuiteStructure suiteStructure =
            new JasmineSuiteStructure(callExpression, specDefinitions, suiteNameExpression, name, parentSuiteStructure);
          suiteStructure.setNamePatternBuilder(new JSTestNamePatternBuilder(each, callExpression));
          if (parentSuiteStructure != null) {
            parentSuiteStructure.addChild(suiteStructure);
          }
          else {
            myFileStructure.addSuiteStructure(suiteStructure);
          }
          // The body is walked only after the suite is attached, so its children are added to a
          // suite that is already linked into the tree.
          if (specDefinitions != null) {
            handleSuite(suiteStructure, specDefinitions);
          }
        }
      }
      else if ((argc == 2 || argc == 3 || (argc == 1 && hasTodo(components))) && isSpecMethodName(methodName)) {
        JSExpression testNameExpression = Objects.requireNonNull(arguments[0]);
        String name = JsPsiUtils.getPrettyText(testNameExpression);
        JasmineSpecStructure specStructure = new JasmineSpecStructure(callExpression, testNameExpression, name, parentSuiteStructure);
        specStructure.setNamePatternBuilder(new JSTestNamePatternBuilder(each, callExpression));
        if (parentSuiteStructure != null) {
          parentSuiteStructure.addChild(specStructure);
        }
        else {
          myFileStructure.addSpecStructure(specStructure);
        }
      }
    }

    /**
     * Looks for the body only in the second and third arguments, and the first of them from which
     * a function expression can be extracted wins.
     */
    @Nullable
    private static JSFunctionExpression extractFunctionExpression(JSExpression @NotNull [] methodArguments) {
      for (int i = 1; i <= 2 && i < methodArguments.length; i++) {
        JSFunctionExpression result = JsPsiUtils.extractFunctionExpression(methodArguments[i]);
        if (result != null) {
          return result;
        }
      }
      return null;
    }

    /**
     * Checks the modifiers after the suite name. A single component is always valid. With two
     * components, the second must be a known modifier or posix. With three, only the second is
     * checked and the third is not inspected.
     */
    private static boolean isSuiteComponents(@NotNull List<String> components) {
      if (components.size() == 1) {
        return true;
      }
      String describePropName = components.get(1);
      if (components.size() == 2) {
        return (JasmineFileStructureBuilder.SUITE_MODIFIERS.contains(describePropName))
               || (JasmineFileStructureBuilder.PLAYWRIGHT_SPECIFIC_SUITE_MODIFIERS.contains(describePropName))
               || (JasmineFileStructureBuilder.VITEST_SPECIFIC_SUITE_MODIFIERS.contains(describePropName))
               || (JasmineFileStructureBuilder.VITEST_CONDITIONAL_MODIFIERS.contains(describePropName))
               || "posix".equals(describePropName);
      }
      else if (components.size() == 3) {
        return (JasmineFileStructureBuilder.SUITE_MODIFIERS.contains(describePropName))
               || (JasmineFileStructureBuilder.PLAYWRIGHT_SPECIFIC_SUITE_MODIFIERS.contains(describePropName))
               || (JasmineFileStructureBuilder.VITEST_SPECIFIC_SUITE_MODIFIERS.contains(describePropName))
               || (JasmineFileStructureBuilder.VITEST_CONDITIONAL_MODIFIERS.contains(describePropName));
      }
      else {
        return false;
      }
    }

    private static boolean hasTodo(@NotNull List<String> components) {
      return components.contains("todo");
    }

    /**
     * For example, it('x', fn).timeout(500) yields the inner it(...) call. Only one .timeout layer
     * is unwrapped, and every other call is returned unchanged.
     */
    @NotNull
    private static JSCallExpression getProperCallExpr(@NotNull JSCallExpression callExpression) {
      JSReferenceExpression methodExpr = ObjectUtils.tryCast(callExpression.getMethodExpression(), JSReferenceExpression.class);
      if (methodExpr != null) {
        JSExpression qualifier = methodExpr.getQualifier();
        // for a call chained with ".timeout(...)", use the call it is applied to
        if (qualifier instanceof JSCallExpression && "timeout".equals(methodExpr.getReferenceName())) {
          return (JSCallExpression)qualifier;
        }
      }
      return callExpression;
    }

    /**
     * parallel is decided by a plain text search for the quoted package name, not by resolving an
     * import. Other names must match one of the five suite names exactly.
     */
    private static boolean isSuiteMethodName(@NotNull String methodName, @NotNull PsiFile psiFile) {
      if (MOCHA_PARALLEL_SUITE_NAME.equals(methodName)) {
        CharSequence contents = psiFile.getViewProvider().getContents();
        return StringUtil.contains(contents, StringUtil.QUOTER.apply(MOCHA_PARALLEL_PKG_NAME)) ||
               StringUtil.contains(contents, StringUtil.SINGLE_QUOTER.apply(MOCHA_PARALLEL_PKG_NAME));
      }
      else {
        return DESCRIBE_NAME.equals(methodName) || CONTEXT_NAME.equals(methodName) ||
               DDESCRIBE_NAME.equals(methodName) || FDESCRIBE_NAME.equals(methodName) || XDESCRIBE_NAME.equals(methodName);
      }
    }

    private static boolean isSpecMethodName(String methodName) {
      return IT_NAME.equals(methodName) ||
             TEST_NAME.equals(methodName) ||
             IIT_NAME.equals(methodName) ||
             FIT_NAME.equals(methodName) ||
             XIT_NAME.equals(methodName);
    }

    /**
     * Handles each call in a suite body in execution order with this suite as the parent, which
     * gives depth-first nesting through handleCallExpr.
     */
    private void handleSuite(@NotNull JasmineSuiteStructure suiteStructure, @NotNull JSFunctionExpression specDefinitions) {
      List<JSStatement> statements = JsPsiUtils.listStatementsInExecutionOrder(specDefinitions);
      for (JSStatement statement : statements) {
        JSCallExpression jsCallExpression = JsPsiUtils.toCallExpressionFromStatement(statement);
        if (jsCallExpression != null) {
          handleCallExpr(suiteStructure, jsCallExpression);
        }
      }
    }
  }
}
