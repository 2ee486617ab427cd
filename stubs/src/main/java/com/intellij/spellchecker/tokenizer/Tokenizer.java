// Stand-in for the host platform: splits the text of an element into the words that the spell checker reads.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

public abstract class Tokenizer<T extends PsiElement> {
  /** Hands [consumer] the texts of [element] to read; this base gives none. */
  public void tokenize(T element, TokenConsumer consumer) {
  }
}
