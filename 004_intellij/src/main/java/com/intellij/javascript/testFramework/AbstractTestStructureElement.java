package com.intellij.javascript.testFramework;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A suite or test found in a test file: its name, the PSI element that declares it and the suite
 * that holds it (null at the top level).
 */
public abstract class AbstractTestStructureElement<Parent extends AbstractTestStructureElement<Parent>> {
  /**
   * Parent is the suite type of the same framework, so getParent returns it without a cast.
   */
  private final PsiElement myElement;
  private final String myName;
  private final Parent myParent;

  protected AbstractTestStructureElement(@NotNull PsiElement element, @NotNull String name, @Nullable Parent parent) {
    myElement = element;
    myName = name;
    myParent = parent;
  }

  public @NotNull PsiElement getEnclosingPsiElement() {
    return myElement;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable Parent getParent() {
    return myParent;
  }

  public @NotNull List<? extends AbstractTestStructureElement<?>> getChildren() {
    // A test has no children. Suites override this.
    return Collections.emptyList();
  }

  /** Whether this element is a suite, which holds tests, rather than a test. */
  public boolean isSuite() {
    return false;
  }
}
