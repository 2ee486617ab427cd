/*
 * A Mocha TDD test; it adds nothing of its own and passes its element, name and enclosing suite to
 * AbstractMochaTddElement.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Mocha TDD `test`. */
public class MochaTddTest extends AbstractMochaTddElement {
  public MochaTddTest(@NotNull PsiElement element, @NotNull String name, @Nullable MochaTddSuite parent) {
    super(element, name, parent);
  }
}
