/*
 * Holds the test structure of one JavaScript file, keeping only the top-level suites from the list
 * it is given. The constructor walks every suite and test depth-first and indexes the identifier
 * leaf PSI element of each. Lookups take a path of suite names, a text range or a leaf element,
 * and range and leaf results are turned into a JsTestElementPath by climbing parent suites.
 * Element-path sets are cached per delimiter.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.intellij.javascript.testFramework.AbstractTestFileStructure;
import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.javascript.testFramework.JsTestSelector;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Test structure of a file written with Mocha's TDD interface (suite-test).
 */
public class MochaTddFileStructure extends AbstractTestFileStructure {

  /**
   * Immutable, in the order given; elements of the constructor list that are not suites are
   * dropped.
   */
  private final List<MochaTddSuite> myChildren;
  /**
   * Keys are compared by reference, so a lookup needs the exact leaf instance registered here;
   * filled only in the constructor.
   */
  private final Map<PsiElement, AbstractMochaTddElement> myLeafElementToInfoMap = new IdentityHashMap<>();

  public MochaTddFileStructure(@NotNull JSFile jsFile, @NotNull List<AbstractMochaTddElement> children) {
    super(jsFile);

    myChildren = filterSuites(children);

    for (MochaTddSuite child : myChildren) {
      registerRecursively(child);
    }
  }

  public void forEachTest(@NotNull Consumer<MochaTddTest> testConsumer) {
    for (MochaTddSuite child : myChildren) {
      child.forEachTest(testConsumer);
    }
  }

  @NotNull
  private static List<MochaTddSuite> filterSuites(@NotNull List<AbstractMochaTddElement> children) {

    if (children.isEmpty()) {
      return ImmutableList.of();
    }

    // Filtering by class keeps only MochaTddSuite instances in their original order, and null
    // entries fail that test too, so the copy holds no nulls.
    return ImmutableList.copyOf(Iterables.filter(children, MochaTddSuite.class));
  }

  /**
   * A file whose top-level suites all have no children counts as empty, e.g. two suites with zero
   * tests or nested suites gives true.
   */
  @Override
  public boolean isEmpty() {

    if (!myChildren.isEmpty()) {
      for (MochaTddSuite child : myChildren) {
        if (!child.getChildren().isEmpty()) {
          return false;
        }
      }
    }

    return true;
  }

  @NotNull
  public List<MochaTddSuite> getTopLevelSuites() {
    return myChildren;
  }

  /**
   * Only top-level suites are checked; a suite whose enclosing element is a TypeScript class makes
   * this true.
   */
  public boolean hasMochaTypeScriptDeclarations() {

    for (MochaTddSuite child : myChildren) {
      if (child.getEnclosingPsiElement() instanceof TypeScriptClass) {
        return true;
      }
    }

    return false;
  }

  /**
   * The first name is matched among top-level suites, taking the first on duplicates, and each
   * later name is resolved inside the previous suite. For ["A","B"] and "t" the result is test t
   * inside suite B inside A; any miss gives null.
   */
  @Nullable
  public PsiElement findPsiElement(@NotNull List<String> suiteNames, @Nullable String testName) {

    // An empty path yields null even when a test name is given, since tests are always looked up
    // inside a suite.
    if (suiteNames.isEmpty()) {
      return null;
    }

    String firstSuiteName = suiteNames.get(0);
    MochaTddSuite currentSuite = null;
    for (MochaTddSuite suite : myChildren) {
      if (suite.getName().equals(firstSuiteName)) {
        currentSuite = suite;
        break;
      }
    }

    if (currentSuite == null) {
      return null;
    }

    for (int i = 1; i < suiteNames.size(); i++) {
      currentSuite = currentSuite.findSuiteByName(suiteNames.get(i));
      if (currentSuite == null) {
        return null;
      }
    }

    // A null test name selects the suite itself.
    if (testName == null) {
      return currentSuite.getEnclosingPsiElement();
    }

    MochaTddTest test = currentSuite.findTestByName(testName);
    return test == null ? null : test.getEnclosingPsiElement();
  }

  @Override
  @Nullable
  public PsiElement findPsiElement(@NotNull JsTestSelector testSelector) {
    return findPsiElement(testSelector.getSuitNames(), testSelector.getTestName());
  }

  @Nullable
  public AbstractMochaTddElement findDeepestElementContainingElement(@NotNull TextRange textRange) {

    // Top-level suites are tried in order and the first non-null deepest match wins.
    for (MochaTddSuite suite : myChildren) {
      AbstractMochaTddElement result = suite.findDeepestElementContainingRange(textRange);
      if (result != null) {
        return result;
      }
    }

    return null;
  }

  @Override
  @Nullable
  public JsTestElementPath findTestElementPath(@NotNull TextRange range) {

    return toTestElementPath(findDeepestElementContainingElement(range));
  }

  @Override
  @Nullable
  public JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement) {

    // A leaf element that was never registered yields null, which toTestElementPath passes on.
    return toTestElementPath(myLeafElementToInfoMap.get(testIdentifierLeafElement));
  }

  @Override
  public List<MochaTddSuite> getChildren() {
    return myChildren;
  }

  /**
   * For a suite the path ends at that suite and the test name is null; for a test it starts at the
   * parent and carries the test name.
   */
  @Nullable
  private static JsTestElementPath toTestElementPath(@Nullable AbstractMochaTddElement element) {

    if (element == null) {
      return null;
    }

    PsiElement psiElement;
    MochaTddSuite suite;
    String testName;
    if (element instanceof MochaTddSuite) {
      suite = ((MochaTddSuite)element);
      testName = null;
      psiElement = suite.getEnclosingPsiElement();
    }
    else {
      MochaTddTest test = ((MochaTddTest)element);
      suite = element.getParent();
      testName = element.getName();
      psiElement = test.getEnclosingPsiElement();
    }

    // Names are gathered innermost first: test t in B in A collects [B, A], reversed to [A, B].
    List<String> suites = new SmartList<>();

    while (suite != null) {
      suites.add(suite.getName());
      suite = suite.getParent();
    }

    Collections.reverse(suites);

    return new JsTestElementPath(suites, testName, psiElement);
  }

  /**
   * Each suite is registered before its children, and nested suites recurse so every depth is
   * indexed.
   */
  private void registerRecursively(@NotNull MochaTddSuite suite) {
    register(suite.getEnclosingPsiElement(), suite);
    for (AbstractMochaTddElement element : suite.getChildren()) {
      if (element instanceof MochaTddSuite) {
        registerRecursively(((MochaTddSuite)element));
      }
      else {
        register(element.getEnclosingPsiElement(), element);
      }
    }
  }

  /**
   * Only call expressions, TypeScript classes and TypeScript functions are indexed; other
   * elements, or ones with no identifier, get no entry, and a repeated key keeps the last element
   * put.
   */
  private void register(@NotNull PsiElement psiElement, @NotNull AbstractMochaTddElement element) {
    if (psiElement instanceof JSCallExpression) {
      PsiElement identifierLeafElement = JsPsiUtils.getMethodNameLeafElement((JSCallExpression)psiElement);
      if (identifierLeafElement != null) {
        myLeafElementToInfoMap.put(identifierLeafElement, element);
      }
    }
    else if (psiElement instanceof TypeScriptClass) {
      PsiElement identifierElement = ((TypeScriptClass)psiElement).getNameIdentifier();
      if (identifierElement != null) {
        myLeafElementToInfoMap.put(toLeafElement(identifierElement), element);
      }
    }
    else if (psiElement instanceof TypeScriptFunction) {
      PsiElement identifierElement = ((TypeScriptFunction)psiElement).getNameIdentifier();
      if (identifierElement != null) {
        myLeafElementToInfoMap.put(toLeafElement(identifierElement), element);
      }
    }
  }

  @NotNull
  private static PsiElement toLeafElement(@NotNull PsiElement psiElement) {
    // this element may consist of JSReferenceExpression wrapping leaf element
    // take the child that spans the whole reference as the leaf element
    if (psiElement instanceof JSReferenceExpression) {
      // Falls back to the reference itself when no child covers its full range, and to the input
      // when it is not a reference.
      for (PsiElement child : psiElement.getChildren()) {
        if (child.getTextRange().equals(psiElement.getTextRange())) {
          // this should be the case
          return child;
        }
      }
    }
    return psiElement;
  }

  @NotNull
  public Set<String> collectElementPaths(@NotNull String elementsPathsDelimiter) {
    // Recomputed when nothing is cached or the delimiter differs from the last one: "/" then "/"
    // computes once, then "." recomputes and replaces the cached set; nothing else clears it.
    if(elementPathsCache == null ||
            lastElementsPathsDelimiterCache == null ||
            !lastElementsPathsDelimiterCache.equals(elementsPathsDelimiter)){
      lastElementsPathsDelimiterCache = elementsPathsDelimiter;
      elementPathsCache = CollectMochaTddStructureElementPathsKt.collectMochaTddStructureElementPaths(this, elementsPathsDelimiter);

    }
    return elementPathsCache;
  }

  /**
   * Null until the first call; holds the set returned for the delimiter stored below.
   */
  @Nullable
  Set<String> elementPathsCache = null;
  @Nullable
  String lastElementsPathsDelimiterCache = null;
}
