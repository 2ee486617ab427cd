/*
 * Base type for suites and tests of Mocha's TDD interface, fixing the parent type to MochaTddSuite
 * and passing the PSI element, name and parent to the superclass.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.AbstractTestStructureElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMochaTddElement extends AbstractTestStructureElement<MochaTddSuite> {

  public AbstractMochaTddElement(PsiElement element, @NotNull String name, @Nullable MochaTddSuite parent) {
    super(element, name, parent);
  }
}
