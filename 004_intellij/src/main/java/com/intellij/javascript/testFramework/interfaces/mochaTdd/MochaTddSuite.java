/*
 * A Mocha TDD suite that holds its child suites and tests in the order they were added.
 * forEachTest recurses through nested suites to reach every test. The find-by-name methods look
 * only at direct children. findDeepestElementContainingRange descends to the innermost element
 * that covers a text range.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Mocha TDD `suite`, with the suites and tests declared in it. */
public class MochaTddSuite extends AbstractMochaTddElement {
  /**
   * Filled through addChild; getChildren returns a read-only view of it.
   */
  private final List<AbstractMochaTddElement> myChildren = new ArrayList<>();

  public MochaTddSuite(@NotNull PsiElement element, @NotNull String name, @Nullable MochaTddSuite parent) {
    super(element, name, parent);
  }

  public void addChild(@NotNull AbstractMochaTddElement child) {
    myChildren.add(child);
  }

  @Override
  public boolean isSuite() {
    return true;
  }

  @Override
  public @NotNull List<AbstractMochaTddElement> getChildren() {
    return Collections.unmodifiableList(myChildren);
  }

  /**
   * Depth-first in child order: for children t1, suite B holding t2, and then t3, the consumer
   * sees t1, t2, t3.
   */
  public void forEachTest(@NotNull Consumer<MochaTddTest> testConsumer) {
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddSuite suite) {
        suite.forEachTest(testConsumer);
      }
      else if (child instanceof MochaTddTest test) {
        testConsumer.accept(test);
      }
    }
  }

  /**
   * Only direct children are searched; when names repeat, the first match wins.
   */
  public @Nullable MochaTddSuite findSuiteByName(@NotNull String name) {
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddSuite suite && suite.getName().equals(name)) {
        return suite;
      }
    }
    return null;
  }

  /**
   * Like findSuiteByName, this checks direct children only, and the first test with that exact
   * name wins.
   */
  public @Nullable MochaTddTest findTestByName(@NotNull String name) {
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddTest test && test.getName().equals(name)) {
        return test;
      }
    }
    return null;
  }

  /** The innermost suite or test whose element holds [textRange]; null when this suite doesn't hold it. */
  public @Nullable AbstractMochaTddElement findDeepestElementContainingRange(@NotNull TextRange textRange) {
    // An element with no text range is treated as not holding the range.
    TextRange range = getEnclosingPsiElement().getTextRange();
    if (range == null || !range.contains(textRange)) {
      return null;
    }
    // Children are tried in order. A child suite that holds the range but none of its children
    // returns itself from the recursive call.
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddSuite suite) {
        AbstractMochaTddElement result = suite.findDeepestElementContainingRange(textRange);
        if (result != null) {
          return result;
        }
      }
      else {
        TextRange childRange = child.getEnclosingPsiElement().getTextRange();
        if (childRange != null && childRange.contains(textRange)) {
          return child;
        }
      }
    }
    // No child holds the range, so this suite is the deepest element that does.
    return this;
  }
}
