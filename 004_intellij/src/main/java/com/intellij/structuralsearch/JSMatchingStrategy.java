/*
 * Decides whether matching continues at an element by its language, and never skips an element
 * pair.
 */
package com.intellij.structuralsearch;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.PsiElement;

/**
 * Searches JavaScript code of the pattern's dialect; with no dialect chosen, any JavaScript dialect.
 */
public class JSMatchingStrategy implements MatchingStrategy {
  private final Language myDialect;

  public JSMatchingStrategy(Language dialect) {
    myDialect = dialect;
  }

  @Override
  public boolean continueMatching(PsiElement start) {
    // A null start, or a start without a language, stops matching.
    Language language = start == null ? null : start.getLanguage();
    // isKindOf also accepts dialects derived from the target language.
    return language != null && language.isKindOf(myDialect != null ? myDialect : JavascriptLanguage.INSTANCE);
  }

  @Override
  public boolean shouldSkip(PsiElement element, PsiElement elementToMatchWith) {
    return false;
  }
}
