// Stand-in for the host platform: finds the tests of a source and the sources of a test.
package com.intellij.testIntegration;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface TestFinder {
  PsiElement findSourceElement(PsiElement from);

  Collection<PsiElement> findTestsForClass(PsiElement element);

  Collection<PsiElement> findClassesForTest(PsiElement element);

  boolean isTest(PsiElement element);
}
