// Stand-in for the host platform: what find usages asks of a language: which elements it can search for, how to name
// them, and how to split the language's text into words for the word index.
package com.intellij.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.psi.PsiElement;

public interface FindUsagesProvider {
  boolean canFindUsagesFor(PsiElement psiElement);

  String getHelpId(PsiElement psiElement);

  String getType(PsiElement element);

  String getDescriptiveName(PsiElement element);

  String getNodeText(PsiElement element, boolean useFullName);

  default WordsScanner getWordsScanner() {
    return null;
  }
}
