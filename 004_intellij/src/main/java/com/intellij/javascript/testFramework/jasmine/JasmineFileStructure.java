/*
 * Holds the describe/it tree of one test file and answers lookups on it. The builder adds
 * top-level suites and specs, then calls postProcess, which maps the method-name leaf of each
 * registered call back to its element. findPsiElement walks suite names from the outermost inward.
 * Both findTestElementPath overloads turn a text range or a leaf into the chain of suite names
 * plus the test name. collectElementPaths keeps the joined paths for the last delimiter it was
 * asked for.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.AbstractTestFileStructure;
import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.javascript.testFramework.JsTestSelector;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The suites and specs of a file written with `describe`/`it` (Jasmine, Jest, Mocha BDD, Vitest and
 * the like).
 */
public class JasmineFileStructure extends AbstractTestFileStructure {
  /**
   * Root node with no name of its own; its children are the file's top-level suites and specs.
   */
  private final JasmineSuiteNode myNode = new JasmineSuiteNode();
  /**
   * Keyed by identity, so only the exact leaf objects registered in postProcess are found, not
   * equal copies.
   */
  private final Map<PsiElement, AbstractJasmineElement> myLeafElementToElementMap = new IdentityHashMap<>();
  /**
   * Result of the last collectElementPaths call, paired with the delimiter it was built for.
   */
  private Set<String> myElementPathsCache;
  private String myElementPathsDelimiterCache;

  public JasmineFileStructure(@NotNull JSFile jsFile) {
    super(jsFile);
  }

  void addSuiteStructure(@NotNull JasmineSuiteStructure suiteStructure) {
    myNode.addChild(suiteStructure);
  }

  void addSpecStructure(@NotNull JasmineSpecStructure specStructure) {
    myNode.addChild(specStructure);
  }

  /** Called once all elements are added: names become searchable and name leaves are registered. */
  void postProcess() {
    myNode.postProcess();
    // Top-level children sit on the root node rather than in a suite, so they are registered here;
    // the recursive walk that follows registers the children of each suite it visits.
    myNode.getChildren().forEach(this::register);
    myNode.iterateChildrenRecursively(suite -> suite.getNode().getChildren().forEach(this::register), null);
  }

  private void register(@NotNull AbstractJasmineElement element) {
    PsiElement leaf = JsPsiUtils.getMethodNameLeafElement(element.getCallExpression());
    // A call whose method name has no leaf is skipped, and findTestElementPath(PsiElement) cannot
    // reach that element.
    if (leaf != null) {
      myLeafElementToElementMap.put(leaf, element);
    }
  }

  public @NotNull List<JasmineSuiteStructure> getSuites() {
    return myNode.getChildSuites();
  }

  public @NotNull List<JasmineSpecStructure> getSpecs() {
    return myNode.getChildSpecs();
  }

  @Override
  public boolean isEmpty() {
    return myNode.getChildren().isEmpty();
  }

  @Override
  public List<AbstractJasmineElement> getChildren() {
    return myNode.getChildren();
  }

  @Override
  public @Nullable PsiElement findPsiElement(@NotNull JsTestSelector testSelector) {
    List<String> suiteNames = testSelector.getSuitNames();
    String testName = testSelector.getTestName();
    // With no suite names, only top-level specs are searched, and a null test name gives null.
    if (suiteNames.isEmpty()) {
      JasmineSpecStructure spec = testName == null ? null : myNode.findChildSpecByName(testName);
      return spec == null ? null : spec.getEnclosingPsiElement();
    }
    // Each name picks a child suite of the previous one, and a missing name at any level ends the
    // walk with null. Example: suites [A, B] and test "t" find suite A, then B inside A, then spec
    // "t" inside B.
    JasmineSuiteStructure suite = myNode.findChildSuiteByName(suiteNames.get(0));
    for (int i = 1; i < suiteNames.size() && suite != null; i++) {
      suite = suite.findChildSuiteByName(suiteNames.get(i));
    }
    if (suite == null) {
      return null;
    }
    // A selector without a test name points at the innermost suite itself.
    if (testName == null) {
      return suite.getEnclosingPsiElement();
    }
    JasmineSpecStructure spec = suite.findChildSpecByName(testName);
    return spec == null ? null : spec.getEnclosingPsiElement();
  }

  @Override
  public @Nullable JsTestElementPath findTestElementPath(@NotNull TextRange range) {
    return toTestElementPath(findDeepestElementContainingRange(myNode.getChildren(), range));
  }

  @Override
  public @Nullable JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement) {
    return toTestElementPath(myLeafElementToElementMap.get(testIdentifierLeafElement));
  }

  public @NotNull Set<String> collectElementPaths(@NotNull String elementsPathsDelimiter) {
    // Recomputes when nothing is cached yet or the delimiter differs. Otherwise it returns the
    // same set object as the previous call.
    if (myElementPathsCache == null || !elementsPathsDelimiter.equals(myElementPathsDelimiterCache)) {
      myElementPathsDelimiterCache = elementsPathsDelimiter;
      myElementPathsCache = CollectJasmineStructureElementPathsKt.collectJasmineStructureElementPaths(this, elementsPathsDelimiter);
    }
    return myElementPathsCache;
  }

  /**
   * Takes the first element in list order whose range holds the given range and skips elements
   * with no text range. It descends into a suite, and a suite none of whose children hold the
   * range is itself the answer.
   */
  private static @Nullable AbstractJasmineElement findDeepestElementContainingRange(@NotNull List<AbstractJasmineElement> elements,
                                                                                    @NotNull TextRange range) {
    for (AbstractJasmineElement element : elements) {
      TextRange elementRange = element.getEnclosingPsiElement().getTextRange();
      if (elementRange != null && elementRange.contains(range)) {
        if (element instanceof JasmineSuiteStructure suite) {
          AbstractJasmineElement deeper = findDeepestElementContainingRange(suite.getNode().getChildren(), range);
          if (deeper != null) {
            return deeper;
          }
        }
        return element;
      }
    }
    return null;
  }

  private static @Nullable JsTestElementPath toTestElementPath(@Nullable AbstractJasmineElement element) {
    if (element == null) {
      return null;
    }
    // A spec gives its own name as the test name. For a suite the test name is null, and the
    // suite's own name ends the suite list.
    String testName = element instanceof JasmineSpecStructure ? element.getName() : null;
    JasmineSuiteStructure suite = element instanceof JasmineSuiteStructure suiteElement ? suiteElement : element.getParent();
    List<String> suites = new SmartList<>();
    // Suite names are collected innermost first and then reversed: spec "t" in suite B inside
    // suite A gives suites [A, B] and test "t".
    while (suite != null) {
      suites.add(suite.getName());
      suite = suite.getParent();
    }
    Collections.reverse(suites);
    return new JsTestElementPath(suites, testName, element.getEnclosingPsiElement());
  }
}
